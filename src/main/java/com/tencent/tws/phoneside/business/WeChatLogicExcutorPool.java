/*
 * Lazily creates one shared fixed pool of three threads for WeChat work, using double-checked
 * locking on a volatile field so concurrent first calls build only one pool.
 */
package com.tencent.tws.phoneside.business;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeChatLogicExcutorPool
{

    private static int g_nThreadCnt = 3;

    private static volatile ExecutorService m_oThreadPool = null;

    private static Object g_instanceLock = new Object();

    public static ExecutorService getThreadPool()
    {
        if (m_oThreadPool == null)
        {
            synchronized (g_instanceLock)
            {
                if (m_oThreadPool == null)
                {
                    m_oThreadPool = Executors.newFixedThreadPool(g_nThreadCnt);
                }
            }
        }
        return m_oThreadPool;
    }
}
