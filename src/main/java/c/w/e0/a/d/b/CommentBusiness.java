package c.w.e0.a.d.b;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.a_2;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentRequest;
import com.taobao.taolive.sdk.business.comment.TBLiveCommentResponse;

/**
 * Pulls a topic's latest comments (TBLiveCommentRequest); each answer goes to the listener as a
 * TBLiveCommentResponse. Only the latest request is kept, so stop() drops its answer.
 */
public class CommentBusiness {
    private final IRemoteBaseListener listener;
    private MtopBusiness request;

    public CommentBusiness(IRemoteBaseListener listener) {
        this.listener = listener;
    }

    public void fetchComments(String topic, String paginationContext) {
        TBLiveCommentRequest input = new TBLiveCommentRequest();
        input.topic = topic;
        input.paginationContext = paginationContext;
        stop();
        request = a_2.v1(input).registerListener(listener);
        request.startRequest(TBLiveCommentResponse.class);
    }

    public void stop() {
        if (request != null) {
            request.cancelRequest();
            request = null;
        }
    }
}
