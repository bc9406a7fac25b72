/*
 * Client stub for the remote "getWhiteList" call on a servant named at construction, offering a
 * callback-based async form and a blocking sync form. Both forms create a GetWhiteListBaseMethod
 * subclass, hand it the request and call start. The base class puts the request into the outgoing
 * packet under "stReq" and pulls the integer return code and the GetWhiteListRsp out of the reply.
 * The async path turns completion or error into a GetWhiteListResult for the caller's callback.
 * The sync path blocks on a semaphore until the reply or error arrives, then rethrows the error or
 * fills the OutWrapper and returns the code.
 */
package TRom;

import com.qq.jce.wup.UniPacket;

import java.util.concurrent.Semaphore;

import qrom.component.wup.apiv2.AsyncWupMethod;
import qrom.component.wup.apiv2.AsyncWupOption;
import qrom.component.wup.apiv2.OutWrapper;
import qrom.component.wup.apiv2.WupBaseResult;
import qrom.component.wup.apiv2.WupException;
import qrom.component.wup.apiv2.WupHandle;
import qrom.component.wup.apiv2.WupOption;

public class NotificationManagerLogicStubAndroid {
	private String mServantName = null;

	public NotificationManagerLogicStubAndroid(String servantName) {
		mServantName = servantName;
	}

	public String getServantName() {
		return mServantName;
	}

	/**
	 * Value passed to IGetWhiteListCallback. On error only the code, message and request id are
	 * set, leaving stReq, stRsp and ret at null and 0. Setters return this so they can be chained.
	 */
	public static class GetWhiteListResult extends WupBaseResult {
		public GetWhiteListResult() {
			super();
		}

		public GetWhiteListResult(int errorCode, String errorMsg) {
			super(errorCode, errorMsg);
		}

		TRom.GetWhiteListReq inStReq;
		TRom.GetWhiteListRsp outStRsp;

		public TRom.GetWhiteListReq getStReq() {
			return inStReq;
		}

		public GetWhiteListResult setStReq(final TRom.GetWhiteListReq stReq) {
			inStReq = stReq;
			return this;
		}

		public TRom.GetWhiteListRsp getStRsp() {
			return outStRsp;
		}

		public GetWhiteListResult setStRsp(final TRom.GetWhiteListRsp stRsp) {
			outStRsp = stRsp;
			return this;
		}

		int ret;

		public int getRet() {
			return ret;
		}

		public GetWhiteListResult setRet(final int ret) {
			this.ret = ret;
			return this;
		}
	}

	private static abstract class GetWhiteListBaseMethod extends
			AsyncWupMethod {
		TRom.GetWhiteListReq inStReq;
		TRom.GetWhiteListRsp outStRsp;
		int ret;

		public GetWhiteListBaseMethod(final String servantName,
				final AsyncWupOption option) {
			super(servantName, "getWhiteList", option);
		}

		public TRom.GetWhiteListReq getStReq() {
			return inStReq;
		}

		public void setStReq(final TRom.GetWhiteListReq stReq) {
			inStReq = stReq;
		}

		public TRom.GetWhiteListRsp getStRsp() {
			return outStRsp;
		}

		public int getRet() {
			return ret;
		}

		@Override
		protected void fillReqUniPacket(UniPacket reqPacket) {
			reqPacket.put("stReq", inStReq);
		}

		@Override
		protected void fillFieldsByUniPacket(UniPacket respPacket) {
			// Two reply formats are handled. With V3 the values are read by class, using 0 and a
			// fresh GetWhiteListRsp as type prototypes; otherwise they are fetched as objects and
			// cast. The return code sits under the empty key.
			if (mWupOption.isUseUniPacketV3()) {
				ret = respPacket.getByClass("", 0);
				outStRsp = respPacket.getByClass("stRsp", new TRom.GetWhiteListRsp());
			} else {
				ret = (Integer) respPacket.get("");
				outStRsp = (TRom.GetWhiteListRsp) respPacket.get("stRsp");
			}
		}
	}

	private static class AsyncGetWhiteListMethod extends
			GetWhiteListBaseMethod {
		private IGetWhiteListCallback mGetWhiteListCallback;

		public AsyncGetWhiteListMethod(
				final String servantName,
				final AsyncWupOption option,
				final IGetWhiteListCallback getWhiteListCallback) {
			super(servantName, option);
			mGetWhiteListCallback = getWhiteListCallback;
		}

		@Override
		protected void onError(int errorCode, String errorMsg) {
			final GetWhiteListResult result = new GetWhiteListResult(errorCode, errorMsg);
			result.setRequestId(getRequestId());
			mGetWhiteListCallback.onGetWhiteListCallback(result);
		}

		@Override
		protected void onFinished() {
			final GetWhiteListResult result = new GetWhiteListResult();
			result.setRequestId(getRequestId());
			result.setStReq(getStReq());
			result.setStRsp(getStRsp());
			result.setRet(getRet());
			mGetWhiteListCallback.onGetWhiteListCallback(result);
		}
	}

	private static class SyncGetWhiteListMethod extends GetWhiteListBaseMethod {
		/**
		 * Starts with zero permits, so waitResponse blocks until handleFinished or handleError
		 * releases one.
		 */
		private Semaphore mSemaphore = new Semaphore(0);
		private WupException mWupException;

		public SyncGetWhiteListMethod(String servantName,
				final AsyncWupOption option) {
			super(servantName, option);
		}

		public void waitResponse() throws InterruptedException {
			mSemaphore.acquire();
		}

		@Override
		protected void handleFinished() {
			mSemaphore.release();
		}

		@Override
		protected void handleError(int errorCode, String errorMsg) {
			// Stored before the release, so the waiting thread sees it once acquire returns.
			mWupException = new WupException(errorCode, errorMsg);
			mSemaphore.release();
		}

		public WupException getWupException() {
			return mWupException;
		}
	}

	public interface IGetWhiteListCallback {
		public void onGetWhiteListCallback(GetWhiteListResult result);
	}

	public WupHandle asyncGetWhiteList(
	final TRom.GetWhiteListReq inStReq,
	final IGetWhiteListCallback getWhiteListCallback
	) throws WupException {
		return asyncGetWhiteList(
	inStReq,
	getWhiteListCallback,
	new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
	}

	public WupHandle asyncGetWhiteList(
		final TRom.GetWhiteListReq inStReq,
		final IGetWhiteListCallback getWhiteListCallback,
		final AsyncWupOption option)
		throws WupException {
		// Arguments are checked before any method object is created, so a bad call throws
		// IllegalArgumentException without sending anything.
		if (getWhiteListCallback == null) {
			throw new IllegalArgumentException("getWhiteListCallback should not be null");
		}
		if (option == null) {
			throw new IllegalArgumentException("option should not be null");
		}
			if (inStReq == null) {
			throw new IllegalArgumentException("inStReq should not be null");
		}
		final AsyncGetWhiteListMethod getWhiteListMethod = new AsyncGetWhiteListMethod(getServantName(), option, getWhiteListCallback);
		getWhiteListMethod.setStReq(inStReq);
		// The request is set before start because fillReqUniPacket reads inStReq when it builds
		// the packet.
		getWhiteListMethod.start();
		return new WupHandle(getWhiteListMethod);
	}

	public int getWhiteList(
	final TRom.GetWhiteListReq inStReq,
	final OutWrapper<TRom.GetWhiteListRsp> outStRsp) throws WupException {
		return getWhiteList(inStReq,outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
	}

	public int getWhiteList(
		final TRom.GetWhiteListReq inStReq,
		final OutWrapper<TRom.GetWhiteListRsp> outStRsp,
		final WupOption option)
		throws WupException {
		if (option == null) {
			throw new IllegalArgumentException("option should not be null");
		}
				if (inStReq == null) {
			throw new IllegalArgumentException("inStReq should not be null");
		}
				if (outStRsp == null) {
			throw new IllegalArgumentException("outStRsp should not be null");
		}
				// The sync form reuses the async machinery by wrapping the given WupOption in an
				// AsyncWupOption with a null second argument.
				final SyncGetWhiteListMethod syncGetWhiteListMethod = new SyncGetWhiteListMethod(getServantName(), new AsyncWupOption(option,null));
		syncGetWhiteListMethod.setStReq(inStReq);
		syncGetWhiteListMethod.start();
		try {
			syncGetWhiteListMethod.waitResponse();
		} catch (InterruptedException e) {
			// An interrupt while waiting becomes a WupException with code -17 carrying the
			// interrupt's message.
			throw new WupException(-17,e.getMessage());
		}
		// An error recorded by handleError is thrown here. Otherwise the response goes into
		// outStRsp and the server's return code is returned.
		if (syncGetWhiteListMethod.getWupException() != null) {
			throw syncGetWhiteListMethod.getWupException();
		}
		outStRsp.setOut(syncGetWhiteListMethod.getStRsp());
		return syncGetWhiteListMethod.getRet();
	}
}
