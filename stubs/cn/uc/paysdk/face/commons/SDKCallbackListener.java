// Stand-in for the UC pay SDK's pay callback interface.
package cn.uc.paysdk.face.commons;

public interface SDKCallbackListener {
    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
