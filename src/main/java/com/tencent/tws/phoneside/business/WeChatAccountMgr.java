/*
 * Tracks the current account open id and tells observers about a switch in two steps.
 * beginChangeAccount clears the id and passes the previous one to every observer. changeAccoutTo
 * stores the new id, notifies observers, and then reports it to the connected watch.
 * m_oLockOfAccountData guards the id, and the observer set's own monitor guards the set. The id
 * lock is released before any observer is called, so callbacks can call curAccountOpenId. A
 * callback that adds or removes observers changes the HashSet during iteration, which raises
 * ConcurrentModificationException.
 */
package com.tencent.tws.phoneside.business;

import com.tencent.tws.framework.common.DevMgr;
import com.tencent.tws.framework.common.Device;
import com.tencent.tws.framework.common.MsgSender;
import com.tencent.tws.proto.NotifyWeChatAccountChanged;

import java.util.HashSet;
import java.util.Iterator;

/*
 * 用来管理phone侧微信账号的切换，WeChatAccountMgr提供WeChatAccount切换相关的事件分发。
 */
public class WeChatAccountMgr
{
    private static volatile WeChatAccountMgr g_instance = null;
    private static Object g_instanceLock = new Object();
    /**
     * A HashSet keeps one entry per observer as judged by equals and hashCode, so adding the same
     * observer twice has no effect.
     */
    private HashSet<IWeChatAccountObserver> m_oSetWeChatAccountObserver;
    private String m_strAccountOpenId;
    private Object m_oLockOfAccountData = new Object();

    public static WeChatAccountMgr getInstace()
    {
        if (null == g_instance)
        {
            synchronized (g_instanceLock)
            {
                if (null == g_instance)
                {
                    g_instance = new WeChatAccountMgr();
                }
            }
        }
        return g_instance;
    }

    public void addAccountObserver(IWeChatAccountObserver oObserver)
    {
        synchronized (m_oSetWeChatAccountObserver)
        {
            if (!m_oSetWeChatAccountObserver.contains(oObserver))
            {
                m_oSetWeChatAccountObserver.add(oObserver);
            }
        }
    }

    public void removeAccountObserver(IWeChatAccountObserver oObserver)
    {
        synchronized (m_oSetWeChatAccountObserver)
        {
            m_oSetWeChatAccountObserver.remove(oObserver);
        }
    }

    /**
     * The id is null from this point until changeAccoutTo runs, so curAccountOpenId returns null
     * during the switch.
     */
    public void beginChangeAccount()
    {
        String strPreAccountId = null;
        synchronized (m_oLockOfAccountData)
        {
            strPreAccountId = this.m_strAccountOpenId;
            this.m_strAccountOpenId = null;
        }

        synchronized (m_oSetWeChatAccountObserver)
        {
            Iterator<IWeChatAccountObserver> oItor = m_oSetWeChatAccountObserver.iterator();
            while (oItor.hasNext())
            {
                IWeChatAccountObserver oObserver = oItor.next();
                oObserver.onAccountBeginChange(strPreAccountId);
            }
        }
    }

    /**
     * Observers run first, then the watch is told. The id is already stored when observers are
     * called, so curAccountOpenId returns the new value inside onAccountChangeSuc.
     */
    public void changeAccoutTo(String strAccountOpenId)
    {
        synchronized (m_oLockOfAccountData)
        {
            this.m_strAccountOpenId = strAccountOpenId;
        }

        synchronized (m_oSetWeChatAccountObserver)
        {
            Iterator<IWeChatAccountObserver> oItor = m_oSetWeChatAccountObserver.iterator();
            while (oItor.hasNext())
            {
                IWeChatAccountObserver oObserver = oItor.next();
                oObserver.onAccountChangeSuc(strAccountOpenId);
            }
        }
        notifyWeChatAccountChangedToRemote(strAccountOpenId);
    }

    public String curAccountOpenId()
    {
        synchronized (m_oLockOfAccountData)
        {
            return this.m_strAccountOpenId;
        }
    }


    private WeChatAccountMgr()
    {
        this.m_oSetWeChatAccountObserver = new HashSet<WeChatAccountMgr.IWeChatAccountObserver>();
    }
    @SuppressWarnings("static-access")
	public void resetCurAccountOpenId() {
    	synchronized (m_oLockOfAccountData)
    	{
    		this.m_strAccountOpenId = "";
    	}
    }
    /**
     * If no device is connected, nothing is sent. The send's result is not checked.
     */
    private void notifyWeChatAccountChangedToRemote(String strOpenId) {
		Device oDev = DevMgr.getInstance().connectedDev();
    	
    	if (null == oDev)
    		return;
    	
    	//向手表报告微信授权信息
    	NotifyWeChatAccountChanged oNotify = new NotifyWeChatAccountChanged(strOpenId);
        MsgSender.getInstance().sendCmd(oDev, 18, oNotify, null);
    }
    /*
     * Wechat Account变更通知对象，若需要接收，则需要implements 该接口并，并通过WeChatAccountMgr.getInstace().addAccountObserver来添加观察
     * 对象，添加成功，则当Account状态发生变化，会受到相关事件通知。
     */
    public static interface IWeChatAccountObserver
    {
        /*
         * 开始切换Account,此时Account已经无效，任何依赖于当前Account的操作都不应该被执行。
        */
        void onAccountBeginChange(String strPreAccountOpenId);

        /**
         * Called by changeAccoutTo with the id it was given, after that id has been stored.
         */
        void onAccountChangeSuc(String strAccountOpenId);
    }
}
