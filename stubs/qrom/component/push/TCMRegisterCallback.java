// Stand-in for the push service client's register callback (qrom.component.push).
package qrom.component.push;

public interface TCMRegisterCallback {
	void onFailed(int errCode);

	void onSuccess(String tokenId);
}
