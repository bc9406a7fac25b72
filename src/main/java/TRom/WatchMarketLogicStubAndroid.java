/*
 * Sends fourteen named operations to one remote servant through the WUP client library, each
 * offered both as a non-blocking call that reports to a callback and as a blocking call that
 * returns an int code read from the response. For every operation, an abstract base method class
 * hands a fixed function literal to AsyncWupMethod. It puts the request into the outgoing
 * UniPacket under "stReq" and reads the return code and the "stRsp" response back, using typed or
 * cast reads depending on the option's UniPacket V3 flag. An async subclass turns each outcome
 * into a Result object for the caller's callback, while a sync subclass parks the calling thread
 * on a zero-permit Semaphore until its completion or error hook releases it. The only state the
 * stub keeps is the servant name fixed at construction; each call builds a fresh method object,
 * sets the request before start(), and on the blocking path reads the response only after the wait
 * returns and no stored WupException is found.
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

/**
 * Holds no connection or cache of its own; every public call creates a new method object bound to
 * mServantName, starts it, and then either returns a WupHandle or blocks until that object signals
 * completion.
 */
public class WatchMarketLogicStubAndroid {
    /**
     * Servant name passed to every method object this stub builds; it is assigned once in the
     * constructor and never changed, so one stub always addresses the same servant.
     */
    private String mServantName;

    /**
     * 服务名称
     * @param servantName 服务名称
     */
    public WatchMarketLogicStubAndroid(String servantName) {
        // The name is stored as given, with no validation, and is forwarded unchanged to each
        // AsyncWupMethod constructor.
        mServantName = servantName;
    }

    /**
     * Every async and blocking entry point reads the servant name through this getter when it
     * constructs its method object.
     */
    public String getServantName() {
        return mServantName;
    }
    
    /**
     * Value delivered to ICheckSDKSwitchCallback: on success it carries the sent request, the
     * decoded response and the return code, while on failure only the error code and message given
     * to the WupBaseResult constructor and the request id are filled in.
     */
    public static class CheckSDKSwitchResult extends WupBaseResult {

        /**
         * Package-private, so other classes in TRom can read these fields without the getters; in
         * a result built by onError the request and response stay null.
         */
        CheckSdkSwitchReq inStReq;
        CheckSdkSwitchRsp outStRsp;
        /**
         * Stays 0 in an error result, so a 0 here does not by itself mean success; the error code
         * passed to WupBaseResult has to be checked as well.
         */
        int ret;

        public CheckSDKSwitchResult() {
        }

        /**
         * Used only by the async error path; stReq, stRsp and ret keep their defaults of null,
         * null and 0.
         */
        public CheckSDKSwitchResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public CheckSdkSwitchReq getStReq() {
            return inStReq;
        }

        /**
         * Setters return this so calls can be chained, for example new
         * CheckSDKSwitchResult().setStReq(r).setRet(0).
         */
        public CheckSDKSwitchResult setStReq(CheckSdkSwitchReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public CheckSdkSwitchRsp getStRsp() {
            return outStRsp;
        }

        public CheckSDKSwitchResult setStRsp(CheckSdkSwitchRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public CheckSDKSwitchResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared core for the callback and blocking forms of checkSDKSwitch: it owns the request,
     * response and return-code fields and implements the packing and unpacking hooks of
     * AsyncWupMethod, leaving completion handling to its two subclasses.
     */
    private static abstract class CheckSDKSwitchBaseMethod extends AsyncWupMethod {

        CheckSdkSwitchReq inStReq;
        CheckSdkSwitchRsp outStRsp;
        /**
         * Written by fillFieldsByUniPacket from the response packet and read by the subclasses
         * after completion; it stays 0 if nothing was decoded.
         */
        int ret;

        public CheckSDKSwitchBaseMethod(String servantName, AsyncWupOption wupOption) {
            // The literal "checkSDKSwitch" goes to AsyncWupMethod together with the servant name
            // and the option; apart from the request and response types, this literal is the only
            // thing that sets this base class apart from its thirteen siblings.
            super(servantName, "checkSDKSwitch", wupOption);
        }

        public CheckSdkSwitchReq getStReq() {
            return inStReq;
        }

        /**
         * Returns void, unlike the chaining setters on the Result class; the entry points call it
         * once, right after construction and before start().
         */
        public void setStReq(CheckSdkSwitchReq stReq) {
            this.inStReq = stReq;
        }

        /**
         * Read by onFinished and, on the blocking path, by the entry point only after waitResponse
         * has returned.
         */
        public CheckSdkSwitchRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // Puts the request into the outgoing packet under the key "stReq"; that key is the
            // only link between this field and the packet, so renaming it changes what the packet
            // carries.
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // mWupOption is inherited from AsyncWupMethod; its V3 flag chooses between the typed
            // getByClass reads below and the untyped get-and-cast reads in the else branch.
            if ( mWupOption.isUseUniPacketV3() ) {
                // The second argument of each getByClass call is an instance of the wanted type:
                // an int 0 for the return code stored under the empty key, and a new
                // CheckSdkSwitchRsp, created on every call, for "stRsp".
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new CheckSdkSwitchRsp());
            } else {
                // Without V3, get returns Object, so the return code is cast to Integer and
                // auto-unboxed into ret, and the response is cast to CheckSdkSwitchRsp; a value of
                // any other type makes the cast throw ClassCastException.
                ret = (Integer) respPacket.get("");
                outStRsp = (CheckSdkSwitchRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of checkSDKSwitch: it keeps the caller's callback and converts each of its
     * two outcome hooks into a new CheckSDKSwitchResult passed to that callback.
     */
    private static class AsyncCheckSDKSwitchMethod extends CheckSDKSwitchBaseMethod {

        /**
         * Not null here, because asyncCheckSDKSwitch rejects a null callback before it constructs
         * this object.
         */
        private ICheckSDKSwitchCallback mCheckSDKSwitchCallback;

        public AsyncCheckSDKSwitchMethod(String servantName, AsyncWupOption wupOption, ICheckSDKSwitchCallback checkSDKSwitchCallback) {
            super(servantName, wupOption);
            mCheckSDKSwitchCallback = checkSDKSwitchCallback;
        }

        /**
         * Failure hook: builds a result from the error code and message alone and tags it with
         * this method's request id, so the callback can tell which request failed.
         */
        @Override
        protected void onError(int errorCode, String errorMsg) {
            CheckSDKSwitchResult result = new CheckSDKSwitchResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mCheckSDKSwitchCallback.onCheckSDKSwitchCallback(result);
        }

        /**
         * Success hook: copies the sent request, the response decoded by fillFieldsByUniPacket and
         * the return code into a new result; there is no branch on ret, so a non-zero return code
         * still arrives here and the callback has to inspect getRet() itself.
         */
        @Override
        protected void onFinished() {
            CheckSDKSwitchResult result = new CheckSDKSwitchResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mCheckSDKSwitchCallback.onCheckSDKSwitchCallback(result);
        }
    }
    
    /**
     * Blocking flavour: instead of a callback it records any error and releases a semaphore, so
     * the thread inside checkSDKSwitch can wait for whichever of handleFinished or handleError
     * happens.
     */
    private static class SyncCheckSDKSwitchMethod extends CheckSDKSwitchBaseMethod {

        /**
         * Created with zero permits, so waitResponse blocks until one of the two hooks releases
         * exactly one permit.
         */
        private Semaphore mSemaphore;
        /**
         * Null after success; only handleError sets it, and the waiting thread reads it once
         * acquire returns.
         */
        private WupException mWupException;

        public SyncCheckSDKSwitchMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            mSemaphore = new Semaphore(0);
        }

        /**
         * If a hook has already released before this call, the permit is waiting and acquire()
         * returns at once, so a response that arrives before the wait starts is not lost.
         */
        public void waitResponse() throws InterruptedException {
            mSemaphore.acquire();
        }

        /**
         * Releases without recording anything, so a null mWupException after the wait identifies
         * the success case.
         */
        @Override
        protected void handleFinished() {
            mSemaphore.release();
        }

        /**
         * The exception is stored before release(); Semaphore's memory guarantee that actions
         * before a release are visible after the matching acquire lets the waiting thread see this
         * value.
         */
        @Override
        protected void handleError(int errorCode, String errorMsg) {
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调ICheckSDKSwitchCallback暴露的回调
     * @param inStReq 请求参数
     * @param checkSDKSwitchCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncCheckSDKSwitch(CheckSdkSwitchReq inStReq, ICheckSDKSwitchCallback checkSDKSwitchCallback) throws WupException {
        // Builds a new AsyncWupOption of type WUP_NORMAL_REQUEST on every call, so no option
        // object is shared between requests started through this overload.
        return asyncCheckSDKSwitch(inStReq, checkSDKSwitchCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调ICheckSDKSwitchCallback暴露的回调
     * @param inStReq 请求参数
     * @param checkSDKSwitchCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncCheckSDKSwitch(CheckSdkSwitchReq inStReq, ICheckSDKSwitchCallback checkSDKSwitchCallback, AsyncWupOption option) throws WupException {
        // Arguments are checked in the order callback, option, request, and
        // IllegalArgumentException is thrown before any request starts; for example, passing null
        // for both request and callback reports the callback.
        if (checkSDKSwitchCallback == null) {
            throw new IllegalArgumentException("checkSDKSwitchCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // One new method object per call holds the servant name, the caller's option and the
        // callback; the stub keeps no reference to it once the handle is returned.
        AsyncCheckSDKSwitchMethod checkSDKSwitchMethod = new AsyncCheckSDKSwitchMethod(getServantName(), option, checkSDKSwitchCallback);
        // The request is set before start() so inStReq is already in place when fillReqUniPacket
        // reads it.
        checkSDKSwitchMethod.setStReq(inStReq);
        checkSDKSwitchMethod.start();

        // The handle wraps the same method object that will invoke the callback, tying it to this
        // one request.
        return new WupHandle(checkSDKSwitchMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int checkSDKSwitch(CheckSdkSwitchReq inStReq, OutWrapper<CheckSdkSwitchRsp> outStRsp) throws WupException  {
        // Same default request type as the async overload, but as a plain WupOption, because the
        // blocking path wraps it later.
        return checkSDKSwitch(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int checkSDKSwitch(CheckSdkSwitchReq inStReq, OutWrapper<CheckSdkSwitchRsp> outStRsp, WupOption option) throws WupException  {
        // Validation order here is option, request, output wrapper; all three must be non-null
        // before anything is built or sent.
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The method classes accept only AsyncWupOption, so the caller's WupOption is wrapped with
        // null as the second argument; no callback exists on this path.
        SyncCheckSDKSwitchMethod syncCheckSDKSwitchMethod = new SyncCheckSDKSwitchMethod(getServantName(), new AsyncWupOption(option, null));
        syncCheckSDKSwitchMethod.setStReq(inStReq);
        // start() must come before waitResponse(), since only the hooks of this started object
        // ever release the semaphore.
        syncCheckSDKSwitchMethod.start();

        try {
            syncCheckSDKSwitchMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interrupted wait is reported as a WupException with the fixed code -17 and the
            // interrupt's message, so callers can handle it like any other request failure.
            throw new WupException(-17, e.getMessage());
        }

        // The error check comes first: a stored WupException is rethrown and the output wrapper is
        // left exactly as the caller passed it.
        if (syncCheckSDKSwitchMethod.getWupException() != null) {
            throw syncCheckSDKSwitchMethod.getWupException();
        }

        // Reached only after handleFinished, since handleError always stores an exception; for
        // example, a reply with ret 0 and response R leaves R in outStRsp and returns 0, while ret
        // 5 is returned as 5, not thrown.
        outStRsp.setOut(syncCheckSDKSwitchMethod.getStRsp());
        return syncCheckSDKSwitchMethod.getRet();
    }

    /**
     * The type Get detail url result.
     */
    public static class GetDetailURLResult extends WupBaseResult {

        /**
         * Fields of the getDetailURL result are set through the chaining setters by
         * AsyncGetDetailURLMethod.onFinished; in an error result all three keep their defaults.
         */
        GetDetailURLReq inStReq;
        GetDetailURLRsp outStRsp;
        int ret;

        public GetDetailURLResult() {
        }

        /**
         * Error-only result: request and response stay null and ret stays 0, so failure has to be
         * detected from the error code given to WupBaseResult, not from ret.
         */
        public GetDetailURLResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetDetailURLReq getStReq() {
            return inStReq;
        }

        public GetDetailURLResult setStReq(GetDetailURLReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetDetailURLRsp getStRsp() {
            return outStRsp;
        }

        public GetDetailURLResult setStRsp(GetDetailURLRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetDetailURLResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Packing and unpacking for getDetailURL, shared by the callback and blocking subclasses; it
     * differs from the other base classes only in its function literal and its request and
     * response types.
     */
    private static abstract class GetDetailURLBaseMethod extends AsyncWupMethod {

        GetDetailURLReq inStReq;
        GetDetailURLRsp outStRsp;
        int ret;

        public GetDetailURLBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getDetailURL" is passed to AsyncWupMethod along with the servant name and the
            // option given to the subclass constructor.
            super(servantName, "getDetailURL", wupOption);
        }

        public GetDetailURLReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetDetailURLReq stReq) {
            this.inStReq = stReq;
        }

        public GetDetailURLRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request travels under "stReq", the same key every operation in this stub uses.
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // The V3 flag of the inherited option decides how the packet is read; with V3 off, the
            // untyped results are cast, so an unexpected type under "stRsp" fails with
            // ClassCastException.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetDetailURLRsp());
            } else {
                ret = (Integer) respPacket.get("");
                outStRsp = (GetDetailURLRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Routes both outcomes of getDetailURL to one IGetDetailURLCallback, building a fresh
     * GetDetailURLResult for each.
     */
    private static class AsyncGetDetailURLMethod extends GetDetailURLBaseMethod {

        private IGetDetailURLCallback mGetDetailURLCallback;

        public AsyncGetDetailURLMethod(String servantName, AsyncWupOption wupOption, IGetDetailURLCallback getDetailURLCallback) {
            super(servantName, wupOption);
            mGetDetailURLCallback = getDetailURLCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The request id from getRequestId() is attached so the callback can relate the
            // failure to its request.
            GetDetailURLResult result = new GetDetailURLResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetDetailURLCallback.onGetDetailURLCallback(result);
        }

        @Override
        protected void onFinished() {
            // The result refers to the very request object the caller passed in, not a copy,
            // because setStReq and getStReq only store and return the reference.
            GetDetailURLResult result = new GetDetailURLResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetDetailURLCallback.onGetDetailURLCallback(result);
        }
    }
    
    /**
     * Blocking getDetailURL: the calling thread parks on mSemaphore until handleFinished or
     * handleError releases it.
     */
    private static class SyncGetDetailURLMethod extends GetDetailURLBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetDetailURLMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // Zero initial permits; the single release made per request unblocks the single waiter
            // in getDetailURL.
            mSemaphore = new Semaphore(0);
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
            // The error is recorded first and the permit released second, so the waiter never
            // finds a released semaphore with the error still unset.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetDetailURLCallback暴露的回调
     * @param inStReq 请求参数
     * @param getDetailURLCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetDetailURL(GetDetailURLReq inStReq, IGetDetailURLCallback getDetailURLCallback) throws WupException {
        // Default overload; callers that need a different request type or setting pass their own
        // AsyncWupOption to the three-argument form.
        return asyncGetDetailURL(inStReq, getDetailURLCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetDetailURLCallback暴露的回调
     * @param inStReq 请求参数
     * @param getDetailURLCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetDetailURL(GetDetailURLReq inStReq, IGetDetailURLCallback getDetailURLCallback, AsyncWupOption option) throws WupException {
        // Null checks run before any object is built, so a rejected call starts nothing and
        // returns no handle.
        if (getDetailURLCallback == null) {
            throw new IllegalArgumentException("getDetailURLCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        AsyncGetDetailURLMethod getDetailURLMethod = new AsyncGetDetailURLMethod(getServantName(), option, getDetailURLCallback);
        getDetailURLMethod.setStReq(inStReq);
        // start() runs only after setStReq, and the returned handle wraps this same object.
        getDetailURLMethod.start();

        return new WupHandle(getDetailURLMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getDetailURL(GetDetailURLReq inStReq, OutWrapper<GetDetailURLRsp> outStRsp) throws WupException  {
        // Delegates with a fresh WUP_NORMAL_REQUEST WupOption created for this call alone.
        return getDetailURL(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getDetailURL(GetDetailURLReq inStReq, OutWrapper<GetDetailURLRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // Wrapping the caller's WupOption lets the same method classes serve both paths; the
        // second argument is null on this blocking path.
        SyncGetDetailURLMethod syncGetDetailURLMethod = new SyncGetDetailURLMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetDetailURLMethod.setStReq(inStReq);
        syncGetDetailURLMethod.start();

        try {
            syncGetDetailURLMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interrupted wait becomes WupException -17 carrying the interrupt's message, so
            // callers need to catch only WupException.
            throw new WupException(-17, e.getMessage());
        }

        // A non-null stored exception means handleError ran; it is rethrown unchanged, keeping the
        // error code and message passed to that hook.
        if (syncGetDetailURLMethod.getWupException() != null) {
            throw syncGetDetailURLMethod.getWupException();
        }

        // Success path: the wrapper receives the decoded response, and the int returned is the
        // return code read from the response packet, unchanged.
        outStRsp.setOut(syncGetDetailURLMethod.getStRsp());
        return syncGetDetailURLMethod.getRet();
    }

    /**
     * The type Get device info result.
     */
    public static class GetDeviceInfoResult extends WupBaseResult {

        /**
         * Filled only through the setters in AsyncGetDeviceInfoMethod.onFinished; the error path
         * touches none of these three fields.
         */
        GetDeviceInfoReq inStReq;
        GetDeviceInfoRsp outStRsp;
        int ret;

        public GetDeviceInfoResult() {
        }

        /**
         * Built by onError from the error data, with the request id added afterwards.
         */
        public GetDeviceInfoResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetDeviceInfoReq getStReq() {
            return inStReq;
        }

        public GetDeviceInfoResult setStReq(GetDeviceInfoReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetDeviceInfoRsp getStRsp() {
            return outStRsp;
        }

        public GetDeviceInfoResult setStRsp(GetDeviceInfoRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetDeviceInfoResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared request and response handling for getDeviceInfo; the subclasses add only completion
     * behaviour.
     */
    private static abstract class GetDeviceInfoBaseMethod extends AsyncWupMethod {

        GetDeviceInfoReq inStReq;
        GetDeviceInfoRsp outStRsp;
        int ret;

        public GetDeviceInfoBaseMethod(String servantName, AsyncWupOption wupOption) {
            // The literal "getDeviceInfo", the servant name from the stub and the option are the
            // three values handed to AsyncWupMethod.
            super(servantName, "getDeviceInfo", wupOption);
        }

        public GetDeviceInfoReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetDeviceInfoReq stReq) {
            this.inStReq = stReq;
        }

        public GetDeviceInfoRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is placed in the outgoing packet under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            if ( mWupOption.isUseUniPacketV3() ) {
                // With V3, the int code is read under the empty key using 0 as the type sample,
                // and "stRsp" using a new GetDeviceInfoRsp.
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetDeviceInfoRsp());
            } else {
                // Without V3, an Integer cast followed by unboxing fills ret, so the value stored
                // under the empty key must be an Integer.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetDeviceInfoRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getDeviceInfo; it holds the IGetDeviceInfoCallback checked non-null by
     * asyncGetDeviceInfo.
     */
    private static class AsyncGetDeviceInfoMethod extends GetDeviceInfoBaseMethod {

        private IGetDeviceInfoCallback mGetDeviceInfoCallback;

        public AsyncGetDeviceInfoMethod(String servantName, AsyncWupOption wupOption, IGetDeviceInfoCallback getDeviceInfoCallback) {
            super(servantName, wupOption);
            mGetDeviceInfoCallback = getDeviceInfoCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            GetDeviceInfoResult result = new GetDeviceInfoResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetDeviceInfoCallback.onGetDeviceInfoCallback(result);
        }

        @Override
        protected void onFinished() {
            // Every success, including one with a non-zero return code, reaches the callback
            // through this hook; the stub draws no conclusion from ret.
            GetDeviceInfoResult result = new GetDeviceInfoResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetDeviceInfoCallback.onGetDeviceInfoCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getDeviceInfo, pairing a zero-permit semaphore with a slot for the
     * error.
     */
    private static class SyncGetDeviceInfoMethod extends GetDeviceInfoBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetDeviceInfoMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            mSemaphore = new Semaphore(0);
        }

        public void waitResponse() throws InterruptedException {
            // Called once per request by getDeviceInfo, directly after start().
            mSemaphore.acquire();
        }

        @Override
        protected void handleFinished() {
            // Releases without storing anything, so a null mWupException after the wait identifies
            // success.
            mSemaphore.release();
        }

        @Override
        protected void handleError(int errorCode, String errorMsg) {
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetDeviceInfoCallback暴露的回调
     * @param inStReq 请求参数
     * @param getDeviceInfoCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetDeviceInfo(GetDeviceInfoReq inStReq, IGetDeviceInfoCallback getDeviceInfoCallback) throws WupException {
        return asyncGetDeviceInfo(inStReq, getDeviceInfoCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetDeviceInfoCallback暴露的回调
     * @param inStReq 请求参数
     * @param getDeviceInfoCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetDeviceInfo(GetDeviceInfoReq inStReq, IGetDeviceInfoCallback getDeviceInfoCallback, AsyncWupOption option) throws WupException {
        // Same check order as every async entry point in this stub: callback, then option, then
        // request.
        if (getDeviceInfoCallback == null) {
            throw new IllegalArgumentException("getDeviceInfoCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A fresh object per call means concurrent getDeviceInfo requests through one stub never
        // share request or response fields.
        AsyncGetDeviceInfoMethod getDeviceInfoMethod = new AsyncGetDeviceInfoMethod(getServantName(), option, getDeviceInfoCallback);
        getDeviceInfoMethod.setStReq(inStReq);
        getDeviceInfoMethod.start();

        return new WupHandle(getDeviceInfoMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getDeviceInfo(GetDeviceInfoReq inStReq, OutWrapper<GetDeviceInfoRsp> outStRsp) throws WupException  {
        return getDeviceInfo(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getDeviceInfo(GetDeviceInfoReq inStReq, OutWrapper<GetDeviceInfoRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The option is wrapped for the method class, and no callback is passed on this path.
        SyncGetDeviceInfoMethod syncGetDeviceInfoMethod = new SyncGetDeviceInfoMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetDeviceInfoMethod.setStReq(inStReq);
        syncGetDeviceInfoMethod.start();

        try {
            // acquire() waits without a time limit; it returns when a hook releases the permit, or
            // throws if the thread is interrupted.
            syncGetDeviceInfoMethod.waitResponse();
        } catch (InterruptedException e) {
            throw new WupException(-17, e.getMessage());
        }

        // A stored error takes precedence over any response fields the object may hold.
        if (syncGetDeviceInfoMethod.getWupException() != null) {
            throw syncGetDeviceInfoMethod.getWupException();
        }

        // For example, ret 0 with response R leaves R in outStRsp and returns 0 to the caller.
        outStRsp.setOut(syncGetDeviceInfoMethod.getStRsp());
        return syncGetDeviceInfoMethod.getRet();
    }

    /**
     * The type Get device tip result.
     */
    public static class GetDeviceTipResult extends WupBaseResult {

        /**
         * Package-private fields of the getDeviceTip result; onFinished sets all three, while
         * onError leaves them at null, null and 0.
         */
        GetDeviceTipReq inStReq;
        GetDeviceTipRsp outStRsp;
        int ret;

        public GetDeviceTipResult() {
        }

        /**
         * Error constructor used only by AsyncGetDeviceTipMethod.onError.
         */
        public GetDeviceTipResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetDeviceTipReq getStReq() {
            return inStReq;
        }

        public GetDeviceTipResult setStReq(GetDeviceTipReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetDeviceTipRsp getStRsp() {
            return outStRsp;
        }

        public GetDeviceTipResult setStRsp(GetDeviceTipRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetDeviceTipResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Core of getDeviceTip: request field, response field and return code, plus the two packet
     * hooks.
     */
    private static abstract class GetDeviceTipBaseMethod extends AsyncWupMethod {

        GetDeviceTipReq inStReq;
        GetDeviceTipRsp outStRsp;
        int ret;

        public GetDeviceTipBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getDeviceTip" is the literal passed to AsyncWupMethod for this operation.
            super(servantName, "getDeviceTip", wupOption);
        }

        public GetDeviceTipReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetDeviceTipReq stReq) {
            this.inStReq = stReq;
        }

        public GetDeviceTipRsp getStRsp() {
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
            // The inherited option's V3 flag selects typed reads; otherwise the untyped values are
            // cast.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetDeviceTipRsp());
            } else {
                // Unboxing the Integer read under the empty key fills ret; the response under
                // "stRsp" is cast to GetDeviceTipRsp.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetDeviceTipRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getDeviceTip; one result object is built per outcome and passed to the
     * stored callback.
     */
    private static class AsyncGetDeviceTipMethod extends GetDeviceTipBaseMethod {

        private IGetDeviceTipCallback mGetDeviceTipCallback;

        public AsyncGetDeviceTipMethod(String servantName, AsyncWupOption wupOption, IGetDeviceTipCallback getDeviceTipCallback) {
            super(servantName, wupOption);
            mGetDeviceTipCallback = getDeviceTipCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The error result carries the code and message plus the request id, and nothing from
            // the response.
            GetDeviceTipResult result = new GetDeviceTipResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetDeviceTipCallback.onGetDeviceTipCallback(result);
        }

        @Override
        protected void onFinished() {
            // On success the result carries the request, the response and ret together, so the
            // callback has everything the blocking form would return.
            GetDeviceTipResult result = new GetDeviceTipResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetDeviceTipCallback.onGetDeviceTipCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getDeviceTip; the calling thread waits on mSemaphore until a hook
     * releases it.
     */
    private static class SyncGetDeviceTipMethod extends GetDeviceTipBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetDeviceTipMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // The semaphore starts empty, so the first acquire blocks until the single release
            // made per request.
            mSemaphore = new Semaphore(0);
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
            // The stored exception is what getDeviceTip rethrows after the wait.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetDeviceTipCallback暴露的回调
     * @param inStReq 请求参数
     * @param getDeviceTipCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetDeviceTip(GetDeviceTipReq inStReq, IGetDeviceTipCallback getDeviceTipCallback) throws WupException {
        return asyncGetDeviceTip(inStReq, getDeviceTipCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetDeviceTipCallback暴露的回调
     * @param inStReq 请求参数
     * @param getDeviceTipCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetDeviceTip(GetDeviceTipReq inStReq, IGetDeviceTipCallback getDeviceTipCallback, AsyncWupOption option) throws WupException {
        // Callback, option and request are checked in that order; the first null found decides the
        // exception message.
        if (getDeviceTipCallback == null) {
            throw new IllegalArgumentException("getDeviceTipCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // Each call gets its own method object carrying the caller's option and callback.
        AsyncGetDeviceTipMethod getDeviceTipMethod = new AsyncGetDeviceTipMethod(getServantName(), option, getDeviceTipCallback);
        getDeviceTipMethod.setStReq(inStReq);
        getDeviceTipMethod.start();

        return new WupHandle(getDeviceTipMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getDeviceTip(GetDeviceTipReq inStReq, OutWrapper<GetDeviceTipRsp> outStRsp) throws WupException  {
        return getDeviceTip(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getDeviceTip(GetDeviceTipReq inStReq, OutWrapper<GetDeviceTipRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The blocking path wraps the caller's WupOption with null as the second argument, because
        // the method classes take only AsyncWupOption.
        SyncGetDeviceTipMethod syncGetDeviceTipMethod = new SyncGetDeviceTipMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetDeviceTipMethod.setStReq(inStReq);
        syncGetDeviceTipMethod.start();

        try {
            syncGetDeviceTipMethod.waitResponse();
        } catch (InterruptedException e) {
            // The fixed code -17 with the interrupt's message marks an interrupted wait.
            throw new WupException(-17, e.getMessage());
        }

        // The exception check comes before the response is copied, so an error never leaves a
        // response in outStRsp.
        if (syncGetDeviceTipMethod.getWupException() != null) {
            throw syncGetDeviceTipMethod.getWupException();
        }

        // Copies the decoded response into the caller's wrapper and returns ret as read from the
        // packet.
        outStRsp.setOut(syncGetDeviceTipMethod.getStRsp());
        return syncGetDeviceTipMethod.getRet();
    }

    /**
     * The type Get LTO file info result.
     */
    public static class GetLTOFileInfoResult extends WupBaseResult {

        /**
         * Request, response and return code of a getLTOFileInfo call, set by onFinished through
         * the chaining setters.
         */
        GetLTOFileInfoReq inStReq;
        GetLTOFileInfoRsp outStRsp;
        int ret;

        public GetLTOFileInfoResult() {
        }

        /**
         * Error-only construction: the three fields stay at their defaults and the error data goes
         * to WupBaseResult.
         */
        public GetLTOFileInfoResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetLTOFileInfoReq getStReq() {
            return inStReq;
        }

        public GetLTOFileInfoResult setStReq(GetLTOFileInfoReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetLTOFileInfoRsp getStRsp() {
            return outStRsp;
        }

        public GetLTOFileInfoResult setStRsp(GetLTOFileInfoRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetLTOFileInfoResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared base for getLTOFileInfo: it packs the request and unpacks the return code and
     * response.
     */
    private static abstract class GetLTOFileInfoBaseMethod extends AsyncWupMethod {

        GetLTOFileInfoReq inStReq;
        GetLTOFileInfoRsp outStRsp;
        int ret;

        public GetLTOFileInfoBaseMethod(String servantName, AsyncWupOption wupOption) {
            // The function literal here is "getLTOFileInfo"; the request and response types are
            // GetLTOFileInfoReq and GetLTOFileInfoRsp.
            super(servantName, "getLTOFileInfo", wupOption);
        }

        public GetLTOFileInfoReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetLTOFileInfoReq stReq) {
            this.inStReq = stReq;
        }

        public GetLTOFileInfoRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is put under "stReq" when AsyncWupMethod asks for the request packet.
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // With V3 on, getByClass reads the code with an int sample and the response with a new
            // GetLTOFileInfoRsp sample.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetLTOFileInfoRsp());
            } else {
                // With V3 off, the values come back as Object and are cast, so a different type
                // under either key throws ClassCastException.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetLTOFileInfoRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getLTOFileInfo.
     */
    private static class AsyncGetLTOFileInfoMethod extends GetLTOFileInfoBaseMethod {

        private IGetLTOFileInfoCallback mGetLTOFileInfoCallback;

        public AsyncGetLTOFileInfoMethod(String servantName, AsyncWupOption wupOption, IGetLTOFileInfoCallback getLTOFileInfoCallback) {
            super(servantName, wupOption);
            mGetLTOFileInfoCallback = getLTOFileInfoCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The request id is attached to the error result before the callback is invoked.
            GetLTOFileInfoResult result = new GetLTOFileInfoResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetLTOFileInfoCallback.onGetLTOFileInfoCallback(result);
        }

        @Override
        protected void onFinished() {
            // A non-zero ret is still delivered here as a success; interpreting it is left to the
            // callback.
            GetLTOFileInfoResult result = new GetLTOFileInfoResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetLTOFileInfoCallback.onGetLTOFileInfoCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getLTOFileInfo.
     */
    private static class SyncGetLTOFileInfoMethod extends GetLTOFileInfoBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetLTOFileInfoMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // Zero permits until a hook releases one; one release per request.
            mSemaphore = new Semaphore(0);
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
            // Storing the exception before release() lets the waiting thread see it once acquire
            // returns.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetLTOFileInfoCallback暴露的回调
     * @param inStReq 请求参数
     * @param getLTOFileInfoCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetLTOFileInfo(GetLTOFileInfoReq inStReq, IGetLTOFileInfoCallback getLTOFileInfoCallback) throws WupException {
        // Uses WUP_NORMAL_REQUEST as the default request type.
        return asyncGetLTOFileInfo(inStReq, getLTOFileInfoCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetLTOFileInfoCallback暴露的回调
     * @param inStReq 请求参数
     * @param getLTOFileInfoCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetLTOFileInfo(GetLTOFileInfoReq inStReq, IGetLTOFileInfoCallback getLTOFileInfoCallback, AsyncWupOption option) throws WupException {
        // Null arguments are rejected with IllegalArgumentException before anything starts.
        if (getLTOFileInfoCallback == null) {
            throw new IllegalArgumentException("getLTOFileInfoCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // The servant name comes from the stub, the option and callback from the caller.
        AsyncGetLTOFileInfoMethod getLTOFileInfoMethod = new AsyncGetLTOFileInfoMethod(getServantName(), option, getLTOFileInfoCallback);
        getLTOFileInfoMethod.setStReq(inStReq);
        // The request is already set when start() runs, so fillReqUniPacket packs this caller's
        // request.
        getLTOFileInfoMethod.start();

        return new WupHandle(getLTOFileInfoMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getLTOFileInfo(GetLTOFileInfoReq inStReq, OutWrapper<GetLTOFileInfoRsp> outStRsp) throws WupException  {
        // The blocking default builds a new WupOption with WUP_NORMAL_REQUEST for each call.
        return getLTOFileInfo(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getLTOFileInfo(GetLTOFileInfoReq inStReq, OutWrapper<GetLTOFileInfoRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The option is wrapped into an AsyncWupOption with null as the second argument.
        SyncGetLTOFileInfoMethod syncGetLTOFileInfoMethod = new SyncGetLTOFileInfoMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetLTOFileInfoMethod.setStReq(inStReq);
        syncGetLTOFileInfoMethod.start();

        try {
            // The thread blocks here until handleFinished or handleError runs for this object.
            syncGetLTOFileInfoMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interruption is turned into WupException -17 so the method's only checked
            // exception stays WupException.
            throw new WupException(-17, e.getMessage());
        }

        // The error stored by handleError is rethrown, leaving outStRsp untouched.
        if (syncGetLTOFileInfoMethod.getWupException() != null) {
            throw syncGetLTOFileInfoMethod.getWupException();
        }

        // Success: the wrapper gets the response and the return code is passed back unchanged.
        outStRsp.setOut(syncGetLTOFileInfoMethod.getStRsp());
        return syncGetLTOFileInfoMethod.getRet();
    }

    /**
     * The type Get more info result.
     */
    public static class GetMoreInfoResult extends WupBaseResult {

        /**
         * Result data for getMoreInfo; all three fields are null or 0 when the result reports an
         * error.
         */
        GetMoreInfoReq inStReq;
        GetMoreInfoRsp outStRsp;
        int ret;

        public GetMoreInfoResult() {
        }

        /**
         * Used by onError; the error code and message are handed to WupBaseResult.
         */
        public GetMoreInfoResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetMoreInfoReq getStReq() {
            return inStReq;
        }

        public GetMoreInfoResult setStReq(GetMoreInfoReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetMoreInfoRsp getStRsp() {
            return outStRsp;
        }

        public GetMoreInfoResult setStRsp(GetMoreInfoRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetMoreInfoResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Packing and unpacking for getMoreInfo, shared by both subclasses.
     */
    private static abstract class GetMoreInfoBaseMethod extends AsyncWupMethod {

        GetMoreInfoReq inStReq;
        GetMoreInfoRsp outStRsp;
        int ret;

        public GetMoreInfoBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getMoreInfo" is passed to AsyncWupMethod as the second constructor argument.
            super(servantName, "getMoreInfo", wupOption);
        }

        public GetMoreInfoReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetMoreInfoReq stReq) {
            this.inStReq = stReq;
        }

        public GetMoreInfoRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The outgoing packet carries the request under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // The V3 flag comes from the option this object was built with, whether the caller
            // passed it directly or through the blocking wrapper.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetMoreInfoRsp());
            } else {
                // ret is filled by casting the Object stored under the empty key to Integer and
                // unboxing it.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetMoreInfoRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getMoreInfo.
     */
    private static class AsyncGetMoreInfoMethod extends GetMoreInfoBaseMethod {

        private IGetMoreInfoCallback mGetMoreInfoCallback;

        public AsyncGetMoreInfoMethod(String servantName, AsyncWupOption wupOption, IGetMoreInfoCallback getMoreInfoCallback) {
            super(servantName, wupOption);
            mGetMoreInfoCallback = getMoreInfoCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The failure result holds only the error information and the request id.
            GetMoreInfoResult result = new GetMoreInfoResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetMoreInfoCallback.onGetMoreInfoCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result is filled from this object's getters after the response has been
            // unpacked.
            GetMoreInfoResult result = new GetMoreInfoResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetMoreInfoCallback.onGetMoreInfoCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getMoreInfo.
     */
    private static class SyncGetMoreInfoMethod extends GetMoreInfoBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetMoreInfoMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // Zero permits, so waitResponse blocks until a hook runs.
            mSemaphore = new Semaphore(0);
        }

        public void waitResponse() throws InterruptedException {
            mSemaphore.acquire();
        }

        @Override
        protected void handleFinished() {
            // Success releases the permit without touching mWupException.
            mSemaphore.release();
        }

        @Override
        protected void handleError(int errorCode, String errorMsg) {
            // The failure is wrapped into a WupException with the same code and message before the
            // waiter is released.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetMoreInfoCallback暴露的回调
     * @param inStReq 请求参数
     * @param getMoreInfoCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetMoreInfo(GetMoreInfoReq inStReq, IGetMoreInfoCallback getMoreInfoCallback) throws WupException {
        // Default overload for the callback form.
        return asyncGetMoreInfo(inStReq, getMoreInfoCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetMoreInfoCallback暴露的回调
     * @param inStReq 请求参数
     * @param getMoreInfoCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetMoreInfo(GetMoreInfoReq inStReq, IGetMoreInfoCallback getMoreInfoCallback, AsyncWupOption option) throws WupException {
        // Order of checks: callback, option, request.
        if (getMoreInfoCallback == null) {
            throw new IllegalArgumentException("getMoreInfoCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A new method object per call; nothing is reused between calls.
        AsyncGetMoreInfoMethod getMoreInfoMethod = new AsyncGetMoreInfoMethod(getServantName(), option, getMoreInfoCallback);
        getMoreInfoMethod.setStReq(inStReq);
        getMoreInfoMethod.start();

        // The handle refers to the started method object.
        return new WupHandle(getMoreInfoMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getMoreInfo(GetMoreInfoReq inStReq, OutWrapper<GetMoreInfoRsp> outStRsp) throws WupException  {
        // Default overload for the blocking form.
        return getMoreInfo(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getMoreInfo(GetMoreInfoReq inStReq, OutWrapper<GetMoreInfoRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // Wraps the given WupOption so the blocking method can be built from the same base class.
        SyncGetMoreInfoMethod syncGetMoreInfoMethod = new SyncGetMoreInfoMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetMoreInfoMethod.setStReq(inStReq);
        syncGetMoreInfoMethod.start();

        try {
            // The wait must follow start(); nothing but this object's hooks releases the permit.
            syncGetMoreInfoMethod.waitResponse();
        } catch (InterruptedException e) {
            // Interrupt during the wait: WupException with code -17 and the interrupt's message.
            throw new WupException(-17, e.getMessage());
        }

        // A stored exception means the request failed; it is rethrown as is.
        if (syncGetMoreInfoMethod.getWupException() != null) {
            throw syncGetMoreInfoMethod.getWupException();
        }

        // Only after success is the response placed in the caller's wrapper.
        outStRsp.setOut(syncGetMoreInfoMethod.getStRsp());
        return syncGetMoreInfoMethod.getRet();
    }

    /**
     * The type Get pkg info batch result.
     */
    public static class GetPkgInfoBatchResult extends WupBaseResult {

        /**
         * Fields for a getPkgInfoBatch result; package-private and set through the chaining
         * setters.
         */
        GetPkgInfoBatchReq inStReq;
        GetPkgInfoBatchRsp outStRsp;
        int ret;

        public GetPkgInfoBatchResult() {
        }

        /**
         * An error result keeps the request null even though a request was sent, because only the
         * success hook copies it.
         */
        public GetPkgInfoBatchResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetPkgInfoBatchReq getStReq() {
            return inStReq;
        }

        public GetPkgInfoBatchResult setStReq(GetPkgInfoBatchReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetPkgInfoBatchRsp getStRsp() {
            return outStRsp;
        }

        public GetPkgInfoBatchResult setStRsp(GetPkgInfoBatchRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetPkgInfoBatchResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared base for getPkgInfoBatch.
     */
    private static abstract class GetPkgInfoBatchBaseMethod extends AsyncWupMethod {

        GetPkgInfoBatchReq inStReq;
        GetPkgInfoBatchRsp outStRsp;
        int ret;

        public GetPkgInfoBatchBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getPkgInfoBatch" is the literal handed to AsyncWupMethod.
            super(servantName, "getPkgInfoBatch", wupOption);
        }

        public GetPkgInfoBatchReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetPkgInfoBatchReq stReq) {
            this.inStReq = stReq;
        }

        public GetPkgInfoBatchRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request goes in under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // The V3 branch uses typed reads with sample values; the other branch casts untyped
            // values.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetPkgInfoBatchRsp());
            } else {
                // A value under the empty key that is not an Integer makes this cast throw
                // ClassCastException.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetPkgInfoBatchRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getPkgInfoBatch.
     */
    private static class AsyncGetPkgInfoBatchMethod extends GetPkgInfoBatchBaseMethod {

        private IGetPkgInfoBatchCallback mGetPkgInfoBatchCallback;

        public AsyncGetPkgInfoBatchMethod(String servantName, AsyncWupOption wupOption, IGetPkgInfoBatchCallback getPkgInfoBatchCallback) {
            super(servantName, wupOption);
            mGetPkgInfoBatchCallback = getPkgInfoBatchCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The failure result is tagged with the request id before the callback runs.
            GetPkgInfoBatchResult result = new GetPkgInfoBatchResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetPkgInfoBatchCallback.onGetPkgInfoBatchCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result carries the request, response and ret; ret is not checked here.
            GetPkgInfoBatchResult result = new GetPkgInfoBatchResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetPkgInfoBatchCallback.onGetPkgInfoBatchCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getPkgInfoBatch.
     */
    private static class SyncGetPkgInfoBatchMethod extends GetPkgInfoBatchBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetPkgInfoBatchMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // The semaphore starts with no permits.
            mSemaphore = new Semaphore(0);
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
            // The error is kept for getPkgInfoBatch to rethrow after the wait.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetPkgInfoBatchCallback暴露的回调
     * @param inStReq 请求参数
     * @param getPkgInfoBatchCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetPkgInfoBatch(GetPkgInfoBatchReq inStReq, IGetPkgInfoBatchCallback getPkgInfoBatchCallback) throws WupException {
        // The default option type is WUP_NORMAL_REQUEST.
        return asyncGetPkgInfoBatch(inStReq, getPkgInfoBatchCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetPkgInfoBatchCallback暴露的回调
     * @param inStReq 请求参数
     * @param getPkgInfoBatchCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetPkgInfoBatch(GetPkgInfoBatchReq inStReq, IGetPkgInfoBatchCallback getPkgInfoBatchCallback, AsyncWupOption option) throws WupException {
        // All three arguments must be non-null; the callback is checked first.
        if (getPkgInfoBatchCallback == null) {
            throw new IllegalArgumentException("getPkgInfoBatchCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A new method object is built for this call alone.
        AsyncGetPkgInfoBatchMethod getPkgInfoBatchMethod = new AsyncGetPkgInfoBatchMethod(getServantName(), option, getPkgInfoBatchCallback);
        getPkgInfoBatchMethod.setStReq(inStReq);
        getPkgInfoBatchMethod.start();

        return new WupHandle(getPkgInfoBatchMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getPkgInfoBatch(GetPkgInfoBatchReq inStReq, OutWrapper<GetPkgInfoBatchRsp> outStRsp) throws WupException  {
        // The blocking default passes a new WupOption with WUP_NORMAL_REQUEST.
        return getPkgInfoBatch(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getPkgInfoBatch(GetPkgInfoBatchReq inStReq, OutWrapper<GetPkgInfoBatchRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The caller's option is wrapped because the method classes accept only AsyncWupOption.
        SyncGetPkgInfoBatchMethod syncGetPkgInfoBatchMethod = new SyncGetPkgInfoBatchMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetPkgInfoBatchMethod.setStReq(inStReq);
        syncGetPkgInfoBatchMethod.start();

        try {
            // The calling thread blocks here until this request ends.
            syncGetPkgInfoBatchMethod.waitResponse();
        } catch (InterruptedException e) {
            // Interruption is reported as WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // Errors are rethrown before the output wrapper is written.
        if (syncGetPkgInfoBatchMethod.getWupException() != null) {
            throw syncGetPkgInfoBatchMethod.getWupException();
        }

        // The wrapper is written and ret returned only on success.
        outStRsp.setOut(syncGetPkgInfoBatchMethod.getStRsp());
        return syncGetPkgInfoBatchMethod.getRet();
    }

    /**
     * The type Get pkg relate result.
     */
    public static class GetPkgRelateResult extends WupBaseResult {

        /**
         * Result fields for getPkgRelate; unlike the class name, the request and response types
         * carry an Info suffix.
         */
        GetPkgRelateInfoReq inStReq;
        GetPkgRelateInfoRsp outStRsp;
        int ret;

        public GetPkgRelateResult() {
        }

        /**
         * Error constructor; the three fields stay at their defaults.
         */
        public GetPkgRelateResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetPkgRelateInfoReq getStReq() {
            return inStReq;
        }

        public GetPkgRelateResult setStReq(GetPkgRelateInfoReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetPkgRelateInfoRsp getStRsp() {
            return outStRsp;
        }

        public GetPkgRelateResult setStRsp(GetPkgRelateInfoRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetPkgRelateResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Base for getPkgRelate, working with GetPkgRelateInfoReq and GetPkgRelateInfoRsp.
     */
    private static abstract class GetPkgRelateBaseMethod extends AsyncWupMethod {

        GetPkgRelateInfoReq inStReq;
        GetPkgRelateInfoRsp outStRsp;
        int ret;

        public GetPkgRelateBaseMethod(String servantName, AsyncWupOption wupOption) {
            // The literal passed to AsyncWupMethod is "getPkgRelate", without the Info suffix that
            // the types carry.
            super(servantName, "getPkgRelate", wupOption);
        }

        public GetPkgRelateInfoReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetPkgRelateInfoReq stReq) {
            this.inStReq = stReq;
        }

        public GetPkgRelateInfoRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is stored under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // The V3 flag decides between typed and cast reads of the response packet.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetPkgRelateInfoRsp());
            } else {
                // Cast path: Integer for ret, GetPkgRelateInfoRsp for the response.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetPkgRelateInfoRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getPkgRelate; it delivers GetPkgRelateResult objects.
     */
    private static class AsyncGetPkgRelateMethod extends GetPkgRelateBaseMethod {

        private IGetPkgRelateCallback mGetPkgRelateCallback;

        public AsyncGetPkgRelateMethod(String servantName, AsyncWupOption wupOption, IGetPkgRelateCallback getPkgRelateCallback) {
            super(servantName, wupOption);
            mGetPkgRelateCallback = getPkgRelateCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The failure result carries the error data and the request id.
            GetPkgRelateResult result = new GetPkgRelateResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetPkgRelateCallback.onGetPkgRelateCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result is assembled from the decoded fields and the original request.
            GetPkgRelateResult result = new GetPkgRelateResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetPkgRelateCallback.onGetPkgRelateCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getPkgRelate.
     */
    private static class SyncGetPkgRelateMethod extends GetPkgRelateBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetPkgRelateMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // Zero initial permits; each request releases exactly one.
            mSemaphore = new Semaphore(0);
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
            // The error is stored before the release, so the waiter can read it.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetPkgRelateCallback暴露的回调
     * @param inStReq 请求参数
     * @param getPkgRelateCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetPkgRelate(GetPkgRelateInfoReq inStReq, IGetPkgRelateCallback getPkgRelateCallback) throws WupException {
        // Default async overload with a WUP_NORMAL_REQUEST option.
        return asyncGetPkgRelate(inStReq, getPkgRelateCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetPkgRelateCallback暴露的回调
     * @param inStReq 请求参数
     * @param getPkgRelateCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetPkgRelate(GetPkgRelateInfoReq inStReq, IGetPkgRelateCallback getPkgRelateCallback, AsyncWupOption option) throws WupException {
        // Null checks in the order callback, option, request.
        if (getPkgRelateCallback == null) {
            throw new IllegalArgumentException("getPkgRelateCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // The method object is created with the stub's servant name.
        AsyncGetPkgRelateMethod getPkgRelateMethod = new AsyncGetPkgRelateMethod(getServantName(), option, getPkgRelateCallback);
        getPkgRelateMethod.setStReq(inStReq);
        getPkgRelateMethod.start();

        return new WupHandle(getPkgRelateMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getPkgRelate(GetPkgRelateInfoReq inStReq, OutWrapper<GetPkgRelateInfoRsp> outStRsp) throws WupException  {
        // Default blocking overload.
        return getPkgRelate(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getPkgRelate(GetPkgRelateInfoReq inStReq, OutWrapper<GetPkgRelateInfoRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The option is wrapped with null as the second argument.
        SyncGetPkgRelateMethod syncGetPkgRelateMethod = new SyncGetPkgRelateMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetPkgRelateMethod.setStReq(inStReq);
        syncGetPkgRelateMethod.start();

        try {
            // Blocks until a hook releases the semaphore.
            syncGetPkgRelateMethod.waitResponse();
        } catch (InterruptedException e) {
            // Interrupted waits become WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // The stored error is rethrown and outStRsp is not written.
        if (syncGetPkgRelateMethod.getWupException() != null) {
            throw syncGetPkgRelateMethod.getWupException();
        }

        // On success the wrapper receives the response and ret is returned.
        outStRsp.setOut(syncGetPkgRelateMethod.getStRsp());
        return syncGetPkgRelateMethod.getRet();
    }

    /**
     * The type Get watch detail result.
     */
    public static class GetWatchDetailResult extends WupBaseResult {

        /**
         * Request, response and ret of a getWatchDetail call; filled by onFinished only.
         */
        GetWatchDetailReq inStReq;
        GetWatchDetailRsp outStRsp;
        int ret;

        public GetWatchDetailResult() {
        }

        /**
         * Error constructor; request, response and ret remain null, null and 0.
         */
        public GetWatchDetailResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetWatchDetailReq getStReq() {
            return inStReq;
        }

        public GetWatchDetailResult setStReq(GetWatchDetailReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetWatchDetailRsp getStRsp() {
            return outStRsp;
        }

        public GetWatchDetailResult setStRsp(GetWatchDetailRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetWatchDetailResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared base for getWatchDetail.
     */
    private static abstract class GetWatchDetailBaseMethod extends AsyncWupMethod {

        GetWatchDetailReq inStReq;
        GetWatchDetailRsp outStRsp;
        int ret;

        public GetWatchDetailBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getWatchDetail" is the literal handed to AsyncWupMethod.
            super(servantName, "getWatchDetail", wupOption);
        }

        public GetWatchDetailReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetWatchDetailReq stReq) {
            this.inStReq = stReq;
        }

        public GetWatchDetailRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is put under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // Typed reads when V3 is on; casts of untyped reads otherwise.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetWatchDetailRsp());
            } else {
                // The Integer cast and unboxing fill ret in the non-V3 case.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetWatchDetailRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getWatchDetail.
     */
    private static class AsyncGetWatchDetailMethod extends GetWatchDetailBaseMethod {

        private IGetWatchDetailCallback mGetWatchDetailCallback;

        public AsyncGetWatchDetailMethod(String servantName, AsyncWupOption wupOption, IGetWatchDetailCallback getWatchDetailCallback) {
            super(servantName, wupOption);
            mGetWatchDetailCallback = getWatchDetailCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The error result is tagged with the request id so the callback can match it to its
            // request.
            GetWatchDetailResult result = new GetWatchDetailResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetWatchDetailCallback.onGetWatchDetailCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result is handed to the callback whatever value ret has.
            GetWatchDetailResult result = new GetWatchDetailResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetWatchDetailCallback.onGetWatchDetailCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getWatchDetail.
     */
    private static class SyncGetWatchDetailMethod extends GetWatchDetailBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetWatchDetailMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // The semaphore starts with zero permits.
            mSemaphore = new Semaphore(0);
        }

        public void waitResponse() throws InterruptedException {
            mSemaphore.acquire();
        }

        @Override
        protected void handleFinished() {
            // Success only releases; mWupException stays null.
            mSemaphore.release();
        }

        @Override
        protected void handleError(int errorCode, String errorMsg) {
            // Failure stores the exception and then releases.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetWatchDetailCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWatchDetailCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWatchDetail(GetWatchDetailReq inStReq, IGetWatchDetailCallback getWatchDetailCallback) throws WupException {
        // Default async overload.
        return asyncGetWatchDetail(inStReq, getWatchDetailCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetWatchDetailCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWatchDetailCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWatchDetail(GetWatchDetailReq inStReq, IGetWatchDetailCallback getWatchDetailCallback, AsyncWupOption option) throws WupException {
        // Callback, option and request are checked for null in that order.
        if (getWatchDetailCallback == null) {
            throw new IllegalArgumentException("getWatchDetailCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A fresh method object per call.
        AsyncGetWatchDetailMethod getWatchDetailMethod = new AsyncGetWatchDetailMethod(getServantName(), option, getWatchDetailCallback);
        getWatchDetailMethod.setStReq(inStReq);
        getWatchDetailMethod.start();

        // The handle wraps the started object.
        return new WupHandle(getWatchDetailMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWatchDetail(GetWatchDetailReq inStReq, OutWrapper<GetWatchDetailRsp> outStRsp) throws WupException  {
        // Default blocking overload.
        return getWatchDetail(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWatchDetail(GetWatchDetailReq inStReq, OutWrapper<GetWatchDetailRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The WupOption is wrapped into an AsyncWupOption.
        SyncGetWatchDetailMethod syncGetWatchDetailMethod = new SyncGetWatchDetailMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetWatchDetailMethod.setStReq(inStReq);
        syncGetWatchDetailMethod.start();

        try {
            // The thread waits here for this request to end.
            syncGetWatchDetailMethod.waitResponse();
        } catch (InterruptedException e) {
            // The interrupt becomes WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // A stored error is rethrown.
        if (syncGetWatchDetailMethod.getWupException() != null) {
            throw syncGetWatchDetailMethod.getWupException();
        }

        // Success: the response goes into the wrapper and ret is returned.
        outStRsp.setOut(syncGetWatchDetailMethod.getStRsp());
        return syncGetWatchDetailMethod.getRet();
    }

    /**
     * The type Get watch detail by pkg name result.
     */
    public static class GetWatchDetailByPkgNameResult extends WupBaseResult {

        /**
         * Result fields for getWatchDetailByPkgName, set only by the success hook.
         */
        GetWatchDetailByPkgNameReq inStReq;
        GetWatchDetailByPkgNameRsp outStRsp;
        int ret;

        public GetWatchDetailByPkgNameResult() {
        }

        /**
         * Error constructor used by onError.
         */
        public GetWatchDetailByPkgNameResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetWatchDetailByPkgNameReq getStReq() {
            return inStReq;
        }

        public GetWatchDetailByPkgNameResult setStReq(GetWatchDetailByPkgNameReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetWatchDetailByPkgNameRsp getStRsp() {
            return outStRsp;
        }

        public GetWatchDetailByPkgNameResult setStRsp(GetWatchDetailByPkgNameRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetWatchDetailByPkgNameResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Base for getWatchDetailByPkgName, holding its request, response and return code.
     */
    private static abstract class GetWatchDetailByPkgNameBaseMethod extends AsyncWupMethod {

        GetWatchDetailByPkgNameReq inStReq;
        GetWatchDetailByPkgNameRsp outStRsp;
        int ret;

        public GetWatchDetailByPkgNameBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getWatchDetailByPkgName" is the literal passed to AsyncWupMethod.
            super(servantName, "getWatchDetailByPkgName", wupOption);
        }

        public GetWatchDetailByPkgNameReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetWatchDetailByPkgNameReq stReq) {
            this.inStReq = stReq;
        }

        public GetWatchDetailByPkgNameRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is packed under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // The V3 flag chooses typed reads; otherwise values are cast.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetWatchDetailByPkgNameRsp());
            } else {
                // The non-V3 path casts the empty-key value to Integer before unboxing it into
                // ret.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetWatchDetailByPkgNameRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getWatchDetailByPkgName.
     */
    private static class AsyncGetWatchDetailByPkgNameMethod extends GetWatchDetailByPkgNameBaseMethod {

        private IGetWatchDetailByPkgNameCallback mGetWatchDetailByPkgNameCallback;

        public AsyncGetWatchDetailByPkgNameMethod(String servantName, AsyncWupOption wupOption, IGetWatchDetailByPkgNameCallback getWatchDetailByPkgNameCallback) {
            super(servantName, wupOption);
            mGetWatchDetailByPkgNameCallback = getWatchDetailByPkgNameCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The failure result holds the error and the request id only.
            GetWatchDetailByPkgNameResult result = new GetWatchDetailByPkgNameResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetWatchDetailByPkgNameCallback.onGetWatchDetailByPkgNameCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result carries the request, response and ret to the callback.
            GetWatchDetailByPkgNameResult result = new GetWatchDetailByPkgNameResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetWatchDetailByPkgNameCallback.onGetWatchDetailByPkgNameCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getWatchDetailByPkgName.
     */
    private static class SyncGetWatchDetailByPkgNameMethod extends GetWatchDetailByPkgNameBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetWatchDetailByPkgNameMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // Zero permits at start.
            mSemaphore = new Semaphore(0);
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
            // The exception is stored before the release.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 通过包名获取详情 调用此接口进行网络请求，请求执行完毕后将会回调IGetWatchDetailByPkgNameCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWatchDetailByPkgNameCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWatchDetailByPkgName(GetWatchDetailByPkgNameReq inStReq, IGetWatchDetailByPkgNameCallback getWatchDetailByPkgNameCallback) throws WupException {
        // Default async overload with WUP_NORMAL_REQUEST.
        return asyncGetWatchDetailByPkgName(inStReq, getWatchDetailByPkgNameCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 通过包名获取详情 调用此接口进行网络请求，请求执行完毕后将会回调IGetWatchDetailByPkgNameCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWatchDetailByPkgNameCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWatchDetailByPkgName(GetWatchDetailByPkgNameReq inStReq, IGetWatchDetailByPkgNameCallback getWatchDetailByPkgNameCallback, AsyncWupOption option) throws WupException {
        // The callback is checked first, then the option, then the request.
        if (getWatchDetailByPkgNameCallback == null) {
            throw new IllegalArgumentException("getWatchDetailByPkgNameCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // One method object per call.
        AsyncGetWatchDetailByPkgNameMethod getWatchDetailByPkgNameMethod = new AsyncGetWatchDetailByPkgNameMethod(getServantName(), option, getWatchDetailByPkgNameCallback);
        getWatchDetailByPkgNameMethod.setStReq(inStReq);
        getWatchDetailByPkgNameMethod.start();

        return new WupHandle(getWatchDetailByPkgNameMethod);
    }

    /**
     * 通过包名获取详情 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWatchDetailByPkgName(GetWatchDetailByPkgNameReq inStReq, OutWrapper<GetWatchDetailByPkgNameRsp> outStRsp) throws WupException  {
        // Default blocking overload.
        return getWatchDetailByPkgName(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 通过包名获取详情 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWatchDetailByPkgName(GetWatchDetailByPkgNameReq inStReq, OutWrapper<GetWatchDetailByPkgNameRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The caller's option is wrapped with null as the second argument.
        SyncGetWatchDetailByPkgNameMethod syncGetWatchDetailByPkgNameMethod = new SyncGetWatchDetailByPkgNameMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetWatchDetailByPkgNameMethod.setStReq(inStReq);
        syncGetWatchDetailByPkgNameMethod.start();

        try {
            // Blocks until this request's hook releases the permit.
            syncGetWatchDetailByPkgNameMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interrupted wait becomes WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // A stored error is rethrown, and outStRsp keeps whatever it held before.
        if (syncGetWatchDetailByPkgNameMethod.getWupException() != null) {
            throw syncGetWatchDetailByPkgNameMethod.getWupException();
        }

        // The response is copied out and ret returned on success.
        outStRsp.setOut(syncGetWatchDetailByPkgNameMethod.getStRsp());
        return syncGetWatchDetailByPkgNameMethod.getRet();
    }

    /**
     * The type Get watch list result.
     */
    public static class GetWatchListResult extends WupBaseResult {

        /**
         * Fields of a getWatchList result; package-private and chain-settable.
         */
        GetWatchListReq inStReq;
        GetWatchListRsp outStRsp;
        int ret;

        public GetWatchListResult() {
        }

        /**
         * Error constructor; the fields stay at their defaults.
         */
        public GetWatchListResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetWatchListReq getStReq() {
            return inStReq;
        }

        public GetWatchListResult setStReq(GetWatchListReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetWatchListRsp getStRsp() {
            return outStRsp;
        }

        public GetWatchListResult setStRsp(GetWatchListRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetWatchListResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared base for getWatchList.
     */
    private static abstract class GetWatchListBaseMethod extends AsyncWupMethod {

        GetWatchListReq inStReq;
        GetWatchListRsp outStRsp;
        int ret;

        public GetWatchListBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getWatchList" is the literal handed to AsyncWupMethod.
            super(servantName, "getWatchList", wupOption);
        }

        public GetWatchListReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetWatchListReq stReq) {
            this.inStReq = stReq;
        }

        public GetWatchListRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request travels under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // Typed V3 reads versus cast reads, chosen by the inherited option.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetWatchListRsp());
            } else {
                // The non-V3 path casts Object values.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetWatchListRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getWatchList.
     */
    private static class AsyncGetWatchListMethod extends GetWatchListBaseMethod {

        private IGetWatchListCallback mGetWatchListCallback;

        public AsyncGetWatchListMethod(String servantName, AsyncWupOption wupOption, IGetWatchListCallback getWatchListCallback) {
            super(servantName, wupOption);
            mGetWatchListCallback = getWatchListCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The error result is tagged with the request id.
            GetWatchListResult result = new GetWatchListResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetWatchListCallback.onGetWatchListCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result is delivered with ret unchecked.
            GetWatchListResult result = new GetWatchListResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetWatchListCallback.onGetWatchListCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getWatchList.
     */
    private static class SyncGetWatchListMethod extends GetWatchListBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetWatchListMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // Zero initial permits.
            mSemaphore = new Semaphore(0);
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
            // The error is stored before the waiter is released.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetWatchListCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWatchListCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWatchList(GetWatchListReq inStReq, IGetWatchListCallback getWatchListCallback) throws WupException {
        // Default async overload.
        return asyncGetWatchList(inStReq, getWatchListCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetWatchListCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWatchListCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWatchList(GetWatchListReq inStReq, IGetWatchListCallback getWatchListCallback, AsyncWupOption option) throws WupException {
        // Null checks in the order callback, option, request.
        if (getWatchListCallback == null) {
            throw new IllegalArgumentException("getWatchListCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A new method object for this call.
        AsyncGetWatchListMethod getWatchListMethod = new AsyncGetWatchListMethod(getServantName(), option, getWatchListCallback);
        getWatchListMethod.setStReq(inStReq);
        getWatchListMethod.start();

        return new WupHandle(getWatchListMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWatchList(GetWatchListReq inStReq, OutWrapper<GetWatchListRsp> outStRsp) throws WupException  {
        // Default blocking overload.
        return getWatchList(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWatchList(GetWatchListReq inStReq, OutWrapper<GetWatchListRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The caller's option is wrapped into an AsyncWupOption.
        SyncGetWatchListMethod syncGetWatchListMethod = new SyncGetWatchListMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetWatchListMethod.setStReq(inStReq);
        syncGetWatchListMethod.start();

        try {
            // Blocks until a hook runs for this request.
            syncGetWatchListMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interruption becomes WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // A stored error is rethrown before any output is written.
        if (syncGetWatchListMethod.getWupException() != null) {
            throw syncGetWatchListMethod.getWupException();
        }

        // Success writes the wrapper and returns ret.
        outStRsp.setOut(syncGetWatchListMethod.getStRsp());
        return syncGetWatchListMethod.getRet();
    }

    /**
     * The type Get white list result.
     */
    public static class GetWhiteListResult extends WupBaseResult {

        /**
         * Fields of a getWhiteList result.
         */
        GetWhiteListReq inStReq;
        GetWhiteListRsp outStRsp;
        int ret;

        public GetWhiteListResult() {
        }

        /**
         * Error constructor for the failure hook.
         */
        public GetWhiteListResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public GetWhiteListReq getStReq() {
            return inStReq;
        }

        public GetWhiteListResult setStReq(GetWhiteListReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public GetWhiteListRsp getStRsp() {
            return outStRsp;
        }

        public GetWhiteListResult setStRsp(GetWhiteListRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public GetWhiteListResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared base for getWhiteList.
     */
    private static abstract class GetWhiteListBaseMethod extends AsyncWupMethod {

        GetWhiteListReq inStReq;
        GetWhiteListRsp outStRsp;
        int ret;

        public GetWhiteListBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "getWhiteList" is the literal passed to AsyncWupMethod.
            super(servantName, "getWhiteList", wupOption);
        }

        public GetWhiteListReq getStReq() {
            return inStReq;
        }

        public void setStReq(GetWhiteListReq stReq) {
            this.inStReq = stReq;
        }

        public GetWhiteListRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is put under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // The V3 flag decides how the response packet is read.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new GetWhiteListRsp());
            } else {
                // The cast path fills ret from an Integer.
                ret = (Integer) respPacket.get("");
                outStRsp = (GetWhiteListRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of getWhiteList.
     */
    private static class AsyncGetWhiteListMethod extends GetWhiteListBaseMethod {

        private IGetWhiteListCallback mGetWhiteListCallback;

        public AsyncGetWhiteListMethod(String servantName, AsyncWupOption wupOption, IGetWhiteListCallback getWhiteListCallback) {
            super(servantName, wupOption);
            mGetWhiteListCallback = getWhiteListCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The failure result carries the error and the request id.
            GetWhiteListResult result = new GetWhiteListResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mGetWhiteListCallback.onGetWhiteListCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result carries the request, response and ret.
            GetWhiteListResult result = new GetWhiteListResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mGetWhiteListCallback.onGetWhiteListCallback(result);
        }
    }
    
    /**
     * Blocking flavour of getWhiteList.
     */
    private static class SyncGetWhiteListMethod extends GetWhiteListBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncGetWhiteListMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // The semaphore starts empty.
            mSemaphore = new Semaphore(0);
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
            // The exception is recorded, then the permit released.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetWhiteListCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWhiteListCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWhiteList(GetWhiteListReq inStReq, IGetWhiteListCallback getWhiteListCallback) throws WupException {
        // Default async overload.
        return asyncGetWhiteList(inStReq, getWhiteListCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IGetWhiteListCallback暴露的回调
     * @param inStReq 请求参数
     * @param getWhiteListCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncGetWhiteList(GetWhiteListReq inStReq, IGetWhiteListCallback getWhiteListCallback, AsyncWupOption option) throws WupException {
        // The callback is validated first.
        if (getWhiteListCallback == null) {
            throw new IllegalArgumentException("getWhiteListCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A fresh method object per call.
        AsyncGetWhiteListMethod getWhiteListMethod = new AsyncGetWhiteListMethod(getServantName(), option, getWhiteListCallback);
        getWhiteListMethod.setStReq(inStReq);
        getWhiteListMethod.start();

        return new WupHandle(getWhiteListMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWhiteList(GetWhiteListReq inStReq, OutWrapper<GetWhiteListRsp> outStRsp) throws WupException  {
        // Default blocking overload.
        return getWhiteList(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int getWhiteList(GetWhiteListReq inStReq, OutWrapper<GetWhiteListRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The WupOption is wrapped with null as the second argument.
        SyncGetWhiteListMethod syncGetWhiteListMethod = new SyncGetWhiteListMethod(getServantName(), new AsyncWupOption(option, null));
        syncGetWhiteListMethod.setStReq(inStReq);
        syncGetWhiteListMethod.start();

        try {
            // Waits for this request to end.
            syncGetWhiteListMethod.waitResponse();
        } catch (InterruptedException e) {
            // Interruption is reported as WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // The stored error is rethrown.
        if (syncGetWhiteListMethod.getWupException() != null) {
            throw syncGetWhiteListMethod.getWupException();
        }

        // Success fills the wrapper and returns ret.
        outStRsp.setOut(syncGetWhiteListMethod.getStRsp());
        return syncGetWhiteListMethod.getRet();
    }

    /**
     * The type Report user action result.
     */
    public static class ReportUserActionResult extends WupBaseResult {

        /**
         * Fields of a reportUserAction result; a response object is returned even for this
         * reporting operation.
         */
        ReportUserActionReq inStReq;
        ReportUserActionRsp outStRsp;
        int ret;

        public ReportUserActionResult() {
        }

        /**
         * Error constructor; the three fields keep their defaults.
         */
        public ReportUserActionResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public ReportUserActionReq getStReq() {
            return inStReq;
        }

        public ReportUserActionResult setStReq(ReportUserActionReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public ReportUserActionRsp getStRsp() {
            return outStRsp;
        }

        public ReportUserActionResult setStRsp(ReportUserActionRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public ReportUserActionResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared base for reportUserAction.
     */
    private static abstract class ReportUserActionBaseMethod extends AsyncWupMethod {

        ReportUserActionReq inStReq;
        ReportUserActionRsp outStRsp;
        int ret;

        public ReportUserActionBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "reportUserAction" is the literal given to AsyncWupMethod.
            super(servantName, "reportUserAction", wupOption);
        }

        public ReportUserActionReq getStReq() {
            return inStReq;
        }

        public void setStReq(ReportUserActionReq stReq) {
            this.inStReq = stReq;
        }

        public ReportUserActionRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is packed under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // Typed reads under V3, cast reads otherwise.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new ReportUserActionRsp());
            } else {
                // The non-V3 path unboxes the Integer into ret.
                ret = (Integer) respPacket.get("");
                outStRsp = (ReportUserActionRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour of reportUserAction.
     */
    private static class AsyncReportUserActionMethod extends ReportUserActionBaseMethod {

        private IReportUserActionCallback mReportUserActionCallback;

        public AsyncReportUserActionMethod(String servantName, AsyncWupOption wupOption, IReportUserActionCallback reportUserActionCallback) {
            super(servantName, wupOption);
            mReportUserActionCallback = reportUserActionCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The error result is tagged with the request id.
            ReportUserActionResult result = new ReportUserActionResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mReportUserActionCallback.onReportUserActionCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result is passed to the callback whatever ret holds.
            ReportUserActionResult result = new ReportUserActionResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mReportUserActionCallback.onReportUserActionCallback(result);
        }
    }
    
    /**
     * Blocking flavour of reportUserAction.
     */
    private static class SyncReportUserActionMethod extends ReportUserActionBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncReportUserActionMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // Zero permits until a hook releases one.
            mSemaphore = new Semaphore(0);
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
            // The error is stored before the release so the waiter can see it.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IReportUserActionCallback暴露的回调
     * @param inStReq 请求参数
     * @param reportUserActionCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncReportUserAction(ReportUserActionReq inStReq, IReportUserActionCallback reportUserActionCallback) throws WupException {
        // Default async overload.
        return asyncReportUserAction(inStReq, reportUserActionCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调IReportUserActionCallback暴露的回调
     * @param inStReq 请求参数
     * @param reportUserActionCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncReportUserAction(ReportUserActionReq inStReq, IReportUserActionCallback reportUserActionCallback, AsyncWupOption option) throws WupException {
        // Callback, option and request must all be non-null.
        if (reportUserActionCallback == null) {
            throw new IllegalArgumentException("reportUserActionCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A new method object per report.
        AsyncReportUserActionMethod reportUserActionMethod = new AsyncReportUserActionMethod(getServantName(), option, reportUserActionCallback);
        reportUserActionMethod.setStReq(inStReq);
        reportUserActionMethod.start();

        return new WupHandle(reportUserActionMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int reportUserAction(ReportUserActionReq inStReq, OutWrapper<ReportUserActionRsp> outStRsp) throws WupException  {
        // Default blocking overload.
        return reportUserAction(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int reportUserAction(ReportUserActionReq inStReq, OutWrapper<ReportUserActionRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The caller's option is wrapped for the method class.
        SyncReportUserActionMethod syncReportUserActionMethod = new SyncReportUserActionMethod(getServantName(), new AsyncWupOption(option, null));
        syncReportUserActionMethod.setStReq(inStReq);
        syncReportUserActionMethod.start();

        try {
            // The calling thread blocks here.
            syncReportUserActionMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interrupted wait becomes WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // The stored error is rethrown.
        if (syncReportUserActionMethod.getWupException() != null) {
            throw syncReportUserActionMethod.getWupException();
        }

        // On success the wrapper gets the response and ret is returned.
        outStRsp.setOut(syncReportUserActionMethod.getStRsp());
        return syncReportUserActionMethod.getRet();
    }

    /**
     * The type Sync push white list result.
     */
    public static class SyncPushWhiteListResult extends WupBaseResult {

        /**
         * Fields of a syncPushWhiteList result; the request and response types are PushWhiteLisReq
         * and PushWhiteLisRsp.
         */
        PushWhiteLisReq inStReq;
        PushWhiteLisRsp outStRsp;
        int ret;

        public SyncPushWhiteListResult() {
        }

        /**
         * Error constructor for the failure hook.
         */
        public SyncPushWhiteListResult(int errorCode, String errorMsg) {
            super(errorCode, errorMsg);
        }

        public PushWhiteLisReq getStReq() {
            return inStReq;
        }

        public SyncPushWhiteListResult setStReq(PushWhiteLisReq stReq) {
            this.inStReq = stReq;
            return this;
        }

        public PushWhiteLisRsp getStRsp() {
            return outStRsp;
        }

        public SyncPushWhiteListResult setStRsp(PushWhiteLisRsp stRsp) {
            this.outStRsp = stRsp;
            return this;
        }

        public int getRet() {
            return ret;
        }

        public SyncPushWhiteListResult setRet(int ret) {
            this.ret = ret;
            return this;
        }
    }
    
    /**
     * Shared base for syncPushWhiteList; the leading "Sync" belongs to the operation name, not to
     * the blocking flavour.
     */
    private static abstract class SyncPushWhiteListBaseMethod extends AsyncWupMethod {

        PushWhiteLisReq inStReq;
        PushWhiteLisRsp outStRsp;
        int ret;

        public SyncPushWhiteListBaseMethod(String servantName, AsyncWupOption wupOption) {
            // "syncPushWhiteList" is the literal handed to AsyncWupMethod.
            super(servantName, "syncPushWhiteList", wupOption);
        }

        public PushWhiteLisReq getStReq() {
            return inStReq;
        }

        public void setStReq(PushWhiteLisReq stReq) {
            this.inStReq = stReq;
        }

        public PushWhiteLisRsp getStRsp() {
            return outStRsp;
        }

        public int getRet() {
            return ret;
        }

        @Override
        protected void fillReqUniPacket(UniPacket reqPacket) {
            // The request is put under "stReq".
            reqPacket.put("stReq", inStReq);
        }

        @Override
        protected void fillFieldsByUniPacket(UniPacket respPacket) {
            // The V3 flag chooses typed reads over cast reads.
            if ( mWupOption.isUseUniPacketV3() ) {
                ret = respPacket.getByClass("", 0);
                outStRsp = respPacket.getByClass("stRsp", new PushWhiteLisRsp());
            } else {
                // The cast path unboxes ret and casts the response to PushWhiteLisRsp.
                ret = (Integer) respPacket.get("");
                outStRsp = (PushWhiteLisRsp) respPacket.get("stRsp");
            }
        }
    }
    
    /**
     * Callback flavour despite "Sync" in its name: Async prefix plus the operation name
     * syncPushWhiteList.
     */
    private static class AsyncSyncPushWhiteListMethod extends SyncPushWhiteListBaseMethod {

        private ISyncPushWhiteListCallback mSyncPushWhiteListCallback;

        public AsyncSyncPushWhiteListMethod(String servantName, AsyncWupOption wupOption, ISyncPushWhiteListCallback syncPushWhiteListCallback) {
            super(servantName, wupOption);
            mSyncPushWhiteListCallback = syncPushWhiteListCallback;
        }

        @Override
        protected void onError(int errorCode, String errorMsg) {
            // The failure result carries the error data and the request id.
            SyncPushWhiteListResult result = new SyncPushWhiteListResult(errorCode, errorMsg);
            result.setRequestId(getRequestId());
            mSyncPushWhiteListCallback.onSyncPushWhiteListCallback(result);
        }

        @Override
        protected void onFinished() {
            // The success result carries the request, response and ret.
            SyncPushWhiteListResult result = new SyncPushWhiteListResult();
            result.setRequestId(getRequestId());
            result.setStReq(getStReq());
            result.setStRsp(getStRsp());
            result.setRet(getRet());
            mSyncPushWhiteListCallback.onSyncPushWhiteListCallback(result);
        }
    }
    
    /**
     * Blocking flavour: the Sync prefix is followed by the operation name, which itself begins
     * with "Sync".
     */
    private static class SyncSyncPushWhiteListMethod extends SyncPushWhiteListBaseMethod {

        private Semaphore mSemaphore;
        private WupException mWupException;

        public SyncSyncPushWhiteListMethod(String servantName, AsyncWupOption wupOption) {
            super(servantName, wupOption);
            // The semaphore starts with zero permits.
            mSemaphore = new Semaphore(0);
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
            // The error is recorded before the permit is released.
            mWupException = new WupException(errorCode, errorMsg);
            mSemaphore.release();
        }

        public WupException getWupException() {
            return mWupException;
        }
    }
    
    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调ISyncPushWhiteListCallback暴露的回调
     * @param inStReq 请求参数
     * @param syncPushWhiteListCallback 请求结果回调接口
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncSyncPushWhiteList(PushWhiteLisReq inStReq, ISyncPushWhiteListCallback syncPushWhiteListCallback) throws WupException {
        // Default async overload with WUP_NORMAL_REQUEST.
        return asyncSyncPushWhiteList(inStReq, syncPushWhiteListCallback, new AsyncWupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求执行完毕后将会回调ISyncPushWhiteListCallback暴露的回调
     * @param inStReq 请求参数
     * @param syncPushWhiteListCallback 请求结果回调接口
     * @param option 请求配置
     * @return the asynchronous wup handle
     * @throws WupException the wup exception
     */
    public WupHandle asyncSyncPushWhiteList(PushWhiteLisReq inStReq, ISyncPushWhiteListCallback syncPushWhiteListCallback, AsyncWupOption option) throws WupException {
        // Callback, then option, then request are checked for null.
        if (syncPushWhiteListCallback == null) {
            throw new IllegalArgumentException("syncPushWhiteListCallback should not be null");
        }
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }

        // A fresh method object is built for each call.
        AsyncSyncPushWhiteListMethod syncPushWhiteListMethod = new AsyncSyncPushWhiteListMethod(getServantName(), option, syncPushWhiteListCallback);
        syncPushWhiteListMethod.setStReq(inStReq);
        syncPushWhiteListMethod.start();

        return new WupHandle(syncPushWhiteListMethod);
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int syncPushWhiteList(PushWhiteLisReq inStReq, OutWrapper<PushWhiteLisRsp> outStRsp) throws WupException  {
        // Default blocking overload.
        return syncPushWhiteList(inStReq, outStRsp, new WupOption(WupOption.WupType.WUP_NORMAL_REQUEST));
    }

    /**
     * 调用此接口进行网络请求，请求过程将阻塞当前线程
     * @param inStReq 请求参数
     * @param outStRsp 输出参数
     * @param option 请求配置
     * @return 操作返回值int
     * @throws WupException the wup exception
     */
    public int syncPushWhiteList(PushWhiteLisReq inStReq, OutWrapper<PushWhiteLisRsp> outStRsp, WupOption option) throws WupException  {
        if (option == null) {
            throw new IllegalArgumentException("option should not be null");
        }
        if (inStReq == null) {
            throw new IllegalArgumentException("inStReq should not be null");
        }
        if (outStRsp == null) {
            throw new IllegalArgumentException("outStRsp should not be null");
        }

        // The caller's WupOption is wrapped with null as the second argument.
        SyncSyncPushWhiteListMethod syncSyncPushWhiteListMethod = new SyncSyncPushWhiteListMethod(getServantName(), new AsyncWupOption(option, null));
        syncSyncPushWhiteListMethod.setStReq(inStReq);
        syncSyncPushWhiteListMethod.start();

        try {
            // Blocks until this request's hook releases the permit.
            syncSyncPushWhiteListMethod.waitResponse();
        } catch (InterruptedException e) {
            // An interruption is reported as WupException -17.
            throw new WupException(-17, e.getMessage());
        }

        // A stored error is rethrown, and outStRsp is not written.
        if (syncSyncPushWhiteListMethod.getWupException() != null) {
            throw syncSyncPushWhiteListMethod.getWupException();
        }

        // Success copies the response into the wrapper and returns ret unchanged.
        outStRsp.setOut(syncSyncPushWhiteListMethod.getStRsp());
        return syncSyncPushWhiteListMethod.getRet();
    }

    /**
     * The interface Check sdk switch callback.
     */
    public interface ICheckSDKSwitchCallback {
        /**
         * On check sdk switch callback.
         *
         * @param result the result
         */
        public void onCheckSDKSwitchCallback(CheckSDKSwitchResult result);
    }
    /**
     * The interface Get detail url callback.
     */
    public interface IGetDetailURLCallback {
        /**
         * On get detail url callback.
         *
         * @param result the result
         */
        public void onGetDetailURLCallback(GetDetailURLResult result);
    }
    /**
     * The interface Get device info callback.
     */
    public interface IGetDeviceInfoCallback {
        /**
         * On get device info callback.
         *
         * @param result the result
         */
        public void onGetDeviceInfoCallback(GetDeviceInfoResult result);
    }
    /**
     * The interface Get device tip callback.
     */
    public interface IGetDeviceTipCallback {
        /**
         * On get device tip callback.
         *
         * @param result the result
         */
        public void onGetDeviceTipCallback(GetDeviceTipResult result);
    }
    /**
     * The interface Get LTO file info callback.
     */
    public interface IGetLTOFileInfoCallback {
        /**
         * On get LTO file info callback.
         *
         * @param result the result
         */
        public void onGetLTOFileInfoCallback(GetLTOFileInfoResult result);
    }
    /**
     * The interface Get more info callback.
     */
    public interface IGetMoreInfoCallback {
        /**
         * On get more info callback.
         *
         * @param result the result
         */
        public void onGetMoreInfoCallback(GetMoreInfoResult result);
    }
    /**
     * The interface Get pkg info batch callback.
     */
    public interface IGetPkgInfoBatchCallback {
        /**
         * On get pkg info batch callback.
         *
         * @param result the result
         */
        public void onGetPkgInfoBatchCallback(GetPkgInfoBatchResult result);
    }
    /**
     * The interface Get pkg relate callback.
     */
    public interface IGetPkgRelateCallback {
        /**
         * On get pkg relate callback.
         *
         * @param result the result
         */
        public void onGetPkgRelateCallback(GetPkgRelateResult result);
    }
    /**
     * The interface Get watch detail by pkg name callback.
     */
    public interface IGetWatchDetailByPkgNameCallback {
        /**
         * On get watch detail by pkg name callback.
         *
         * @param result the result
         */
        public void onGetWatchDetailByPkgNameCallback(GetWatchDetailByPkgNameResult result);
    }
    /**
     * The interface Get watch detail callback.
     */
    public interface IGetWatchDetailCallback {
        /**
         * On get watch detail callback.
         *
         * @param result the result
         */
        public void onGetWatchDetailCallback(GetWatchDetailResult result);
    }
    /**
     * The interface Get watch list callback.
     */
    public interface IGetWatchListCallback {
        /**
         * On get watch list callback.
         *
         * @param result the result
         */
        public void onGetWatchListCallback(GetWatchListResult result);
    }
    /**
     * The interface Get white list callback.
     */
    public interface IGetWhiteListCallback {
        /**
         * On get white list callback.
         *
         * @param result the result
         */
        public void onGetWhiteListCallback(GetWhiteListResult result);
    }
    /**
     * The interface Report user action callback.
     */
    public interface IReportUserActionCallback {
        /**
         * On report user action callback.
         *
         * @param result the result
         */
        public void onReportUserActionCallback(ReportUserActionResult result);
    }
    /**
     * The interface Sync push white list callback.
     */
    public interface ISyncPushWhiteListCallback {
        /**
         * On sync push white list callback.
         *
         * @param result the result
         */
        public void onSyncPushWhiteListCallback(SyncPushWhiteListResult result);
    }
}
