// Stand-in for the push service client's unregister callback (qrom.component.push).
package qrom.component.push;

public interface TCMUnRegisterCallback {
	void onFailed(int errCode);

	void onSuccess();
}
