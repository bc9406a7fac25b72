// Stand-in for the WUP SDK (qrom.component.wup.base.RunEnvType): the server environment a request is meant for.
package qrom.component.wup.base;

/** Gamma is the test environment, IDC the live one. Here both go to the server of the setting (WupTransport). */
public enum RunEnvType {
    Gamma, IDC
}
