// Stand-in for the UC pay SDK's callback response: a type, its data and a message the game sets.
package cn.uc.paysdk.face.commons;

public class Response {
    private final int type;
    private final String data;
    private String message;

    public Response(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
