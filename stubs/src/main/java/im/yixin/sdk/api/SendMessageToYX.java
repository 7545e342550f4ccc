package im.yixin.sdk.api;

/** Stand-in for the Yixin SDK's share request; its response is of type 1. */
public class SendMessageToYX {
    public static class Req extends BaseReq {
        public YXMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return 1;
        }
    }
}
