/*
 * Manages WebSocket connections for JS, keyed by the caller's instanceId in webSocketMap.
 * webSocket builds a WebSocketSession, whose constructor creates the SocketCallbacks listener and
 * opens the socket through WebSocketCenter, and stores it under that id. onMessage, onError and
 * onClose store the calling JS context in the session's listener, which then forwards socket
 * events to it; send, close and onOpen act on the socket itself. The other calls need webSocket to
 * have run first with the same id, otherwise they fail with "WebSocket has not been created" or a
 * send failure.
 */
package com.taobao.windmill.api.alibaba.websocket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;

import channel.websocket.center.WebSocketCenter;

import com.taobao.aws.api.IWebSocket;
import com.taobao.aws.listener.WebSocketListener;
import com.taobao.windmill.api.basic.utils.AppConfigUtils;
import com.taobao.windmill.module.base.JSBridge;
import com.taobao.windmill.module.base.JSBridgeMethod;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class WebSocketBridge extends JSBridge {

    public static final String SOCKET_URL = "url";
    public static final String SOCKET_DATA = "data";
    public static final String SOCKET_INSTANCE_ID = "instanceId";
    public static final String SOCKET_PROTOCOL = "protocol";

    /**
     * Entries are added by webSocket and replaced by a later call with the same id; close leaves
     * the entry in place.
     */
    public Map<Integer, WebSocketSession> webSocketMap;
    public String HEADER_SEC_WEBSOCKET_PROTOCOL;

    public WebSocketBridge() {
        HEADER_SEC_WEBSOCKET_PROTOCOL = "Sec-WebSocket-Protocol";
        webSocketMap = new HashMap<>();
    }

    /*
     * @return true 处于已连接状态
     */
    private boolean isSessionActive(WebSocketSession session) {
        if (session == null) {
            return false;
        }

        IWebSocket webSocket = session.getSocket();
        WebSocketBridge.SocketCallbacks resultCallback = session.getListener();
        // Only connection state 2 is treated as connected; any other state falls through to return
        // false.
        if (webSocket != null && (webSocket.getConnState() == 2)) {
            return true;
        }

        // A non-connected state or a missing socket is reported to the session's error context, if
        // one was registered through onError, before false is returned.
        StringBuilder sb = new StringBuilder();
        if (webSocket != null) {
            sb.append("WebSocket session not active: ").append(webSocket.getConnState());
            resultCallback.sendError(sb.toString());
        } else {
            sb.append("WebSocket session not existed");
            resultCallback.sendError(sb.toString());
        }
        return false;
    }


    @JSBridgeMethod
    public void close(Map<String, Object> args, JSInvokeContext context) {
        if (args != null && args.get(SOCKET_INSTANCE_ID) != null) {
            // instanceId must arrive as an Integer; another boxed type makes this cast throw
            // ClassCastException, and the same holds in the other bridge methods.
            Integer instanceId = (Integer) args.get(SOCKET_INSTANCE_ID);
            WebSocketSession session = webSocketMap.get(instanceId);
            if (session == null) {
                context.failed("WebSocket has not been created");
                return;
            }

            IWebSocket webSocket = session.getSocket();
            if (webSocket == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            // Success is reported as soon as close is called, not when the socket reports that it
            // has closed; that later notice arrives through the close context.
            webSocket.close();
            context.successText("WebSocket is closed");
        } else {
            context.failed("args is error");
        }
    }

    @JSBridgeMethod
    public void onMessage(Map<String, Object> args, JSInvokeContext context) {
        if (args != null && args.get(SOCKET_INSTANCE_ID) != null) {
            Integer instanceId = (Integer) args.get(SOCKET_INSTANCE_ID);
            WebSocketSession webSocketSession = webSocketMap.get(instanceId);
            if (webSocketSession == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            WebSocketBridge.SocketCallbacks callbacks = webSocketSession.getListener();
            if (callbacks == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            // Replaces any earlier message context, so incoming messages go to the most recently
            // registered JS callback.
            callbacks.setMessageContext(context);
        } else {
            context.failed("args is error");
        }
    }

    @JSBridgeMethod
    public void webSocket(Map<String, Object> args, JSInvokeContext context) {
        Log.e("WsBridge", "webSocket Called");

        // Needs a non-empty url String and an instanceId; a url that is not a String fails the
        // CharSequence cast.
        if (args != null
                && !TextUtils.isEmpty((CharSequence) args.get(SOCKET_URL))
                && args.get(SOCKET_INSTANCE_ID) != null) {

            String url = (String) args.get(SOCKET_URL);
            URI uri;
            try {
                // URI.create throws IllegalArgumentException on malformed syntax, which is turned
                // into a failed reply carrying the parser's message.
                uri = URI.create(url);
            } catch (Throwable t) {
                StringBuilder sb = new StringBuilder();
                sb.append("Invalid URI:").append(t.getMessage());
                context.failed(sb.toString());
                return;
            }

            String protocol = null;
            Object p = args.get(SOCKET_PROTOCOL);
            if(p != null){
                // A protocol value must be a String; when it is null or absent, no subprotocol
                // header is added.
                protocol = (String) p;
            }
            // A repeated instanceId replaces the earlier session in the map; the earlier socket is
            // not closed here.
            webSocketMap.put((Integer) args.get(SOCKET_INSTANCE_ID), new WebSocketSession(context.getContext(), uri, protocol));
            // This reply only confirms that the session was created; whether the connection opens
            // is seen later through onOpen or the error context.
            context.successText("webSocket connect successfully");
        } else {
            context.failed("args is error");
        }
    }

    @JSBridgeMethod
    public void send(Map<String, Object> args, JSInvokeContext context) {
        // Empty data is rejected with "args is error" before any session lookup.
        if (args != null && !TextUtils.isEmpty((CharSequence) args.get(SOCKET_DATA))
                && args.get(SOCKET_INSTANCE_ID) != null
        ) {
            WebSocketSession session = webSocketMap.get((Integer) args.get(SOCKET_INSTANCE_ID));
            // isSessionActive sends the detailed reason to the error context, while this call only
            // gets "Failed".
            if (!isSessionActive(session)) {
                context.failed("Failed");
            } else {
                String data = (String) args.get(SOCKET_DATA);
                session.getSocket().send(data);
                context.successText("Success");
            }
        } else {
            context.failed("args is error");
        }
    }

    @JSBridgeMethod
    public void onOpen(Map<String, Object> args, JSInvokeContext context) {
        if (args != null
                && args.get(SOCKET_INSTANCE_ID) != null) {
            Integer instanceId = (Integer) args.get(SOCKET_INSTANCE_ID);
            WebSocketSession webSocketSession = webSocketMap.get(instanceId);
            if (webSocketSession == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            IWebSocket webSocket = webSocketSession.getSocket();
            if (webSocket == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            Map<String, Object> result = new HashMap<>(4);
            // Returns a snapshot of the current connection state as {state: n} rather than
            // registering for an open event.
            result.put("state", webSocket.getConnState());
            context.success(result);
        } else {
            context.failed("args is error");
        }
    }

    @JSBridgeMethod
    public void onError(Map<String, Object> args, JSInvokeContext context) {
        if (args != null
                && args.get(SOCKET_INSTANCE_ID) != null) {
            Integer instanceId = (Integer) args.get(SOCKET_INSTANCE_ID);
            WebSocketSession session = webSocketMap.get(instanceId);
            if (session == null) {
                context.failed("WebSocket has not been created");
                return;
            }

            WebSocketBridge.SocketCallbacks callbacks = session.getListener();
            if (callbacks == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            // The static helper stores the context as the listener's errorContext, the same as
            // setErrorContext.
            SocketCallbacks.setErrorContext(callbacks, context);
        } else {
            context.failed("args is error");
        }

    }

    @JSBridgeMethod
    public void onClose(Map<String, Object> args, JSInvokeContext context) {
        if (args != null && args.get(SOCKET_INSTANCE_ID) != null) {
            Integer instanceId = (Integer) args.get(SOCKET_INSTANCE_ID);
            WebSocketSession session = webSocketMap.get(instanceId);
            if (session == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            WebSocketBridge.SocketCallbacks callbacks = session.getListener();
            if (callbacks == null) {
                context.failed("WebSocket has not been created");
                return;
            }
            // Stores the context as closeContext, which receives the reason from both onClosing
            // and onClosed.
            SocketCallbacks.setCloseContext(callbacks, context);
        } else {
            context.failed("args is error");
        }

    }

    /**
     * As a non-static inner class, each session can read the bridge's
     * HEADER_SEC_WEBSOCKET_PROTOCOL; it pairs one socket with the listener that was handed to it.
     */
    public class WebSocketSession {
        public SocketCallbacks listener;
        public IWebSocket socket;

        public SocketCallbacks getListener() {
            return this.listener;
        }

        public void setListener(SocketCallbacks listener) {
            this.listener = listener;
        }

        public IWebSocket getSocket() {
            return this.socket;
        }

        public void setSocket(IWebSocket socket) {
            this.socket = socket;
        }


        public WebSocketSession(Context context, URI uri, String protocol) {

            // The listener is created first because createWebSocket needs it; JS contexts are
            // attached to it later by the bridge methods.
            this.listener = new WebSocketBridge.SocketCallbacks();

            Request request = new RequestImpl(uri);
            // A timeout is applied only when the configured value is positive, and the same value
            // sets both the connect and the read timeout, so 5000 sets both to 5000 while 0 keeps
            // the request's defaults.
            if (AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.CONNECT_SOCKET, context) > 0) {
                int timeout = AppConfigUtils.getNetworkTimeout(AppConfigUtils.NetworkTimeout.CONNECT_SOCKET, context);
                request.setConnectTimeout(timeout);
                request.setReadTimeout(timeout);
            }
            if(!TextUtils.isEmpty(protocol)){
                // The subprotocol is sent as the Sec-WebSocket-Protocol header only when it is
                // non-empty.
                request.addHeader(HEADER_SEC_WEBSOCKET_PROTOCOL, protocol);
            }
            this.socket = WebSocketCenter.getInstance().createWebSocket(context,request, listener);
        }
    }


    /**
     * Receives socket events and forwards each one only to the JS context stored for it; an event
     * whose context is unset is dropped.
     */
    public class SocketCallbacks implements WebSocketListener {
        public JSInvokeContext closeContext;
        public JSInvokeContext errorContext;
        public JSInvokeContext messageContext;
        public JSInvokeContext openContext;

        @Override
        public void onOpen(IWebSocket bmtapWebSocket, Response response) {
            if (openContext != null) {
                // The open event passes response.getDesc() as text.
                openContext.successText(response.getDesc());
            }
        }

        @Override
        public void onMessage(IWebSocket webSocket, String data) {
            if (messageContext != null) {
                messageContext.successText(data);
            }
        }

        @Override
        public void onMessage(IWebSocket webSocket, byte[] data) {
            // A null array is ignored; binary frames are decoded with new String(byte[]), so the
            // platform default charset applies.
            if (data == null) {
                return ;
            }
            if (messageContext != null) {
                messageContext.successText(new String(data));
            }
        }

        @Override
        public void onFailure(IWebSocket bmtapWebSocket, Throwable t, Response response) {
            if (errorContext != null) {
                // JS receives response.getError(), not the Throwable's message.
                errorContext.failed(response.getError());
            }
        }

        @Override
        public void onClosing(IWebSocket bmtapWebSocket, int code, String reason) {
            // onClosing and onClosed both send the reason to the same closeContext.
            if (closeContext != null) {
                closeContext.successText(reason);
            }

        }

        @Override
        public void onClosed(IWebSocket bmtapWebSocket, int code, String reason) {
            if (closeContext != null) {
                closeContext.successText(reason);
            }
        }

        /**
         * sendFailure and sendError both fail the error context, and both do nothing when it is
         * unset.
         */
        public void sendFailure(String reason) {
            if (errorContext != null) {
                errorContext.failed(reason);
            }
        }

        public void sendError(String message) {
            if (errorContext != null) {
                errorContext.failed(message);
            }
        }

        public JSInvokeContext getOpenContext() {
            return openContext;

        }

        public void setOpenContext(JSInvokeContext context) {
            openContext = context;
        }

        public JSInvokeContext getMessageContext() {
            return this.messageContext;
        }

        public void setMessageContext(JSInvokeContext context) {
            this.messageContext = context;
        }

        public JSInvokeContext getCloseContext() {
            return this.closeContext;
        }

        public void setCloseContext(JSInvokeContext context) {
            this.closeContext = context;
        }

        public JSInvokeContext getErrorContext() {
            return this.errorContext;
        }

        public void setErrorContext(JSInvokeContext context) {
            this.errorContext = context;
        }

        public static JSInvokeContext setOpenContext(WebSocketBridge.SocketCallbacks listener, JSInvokeContext context) {
            // Static form of the setters: it writes the field on the given listener and returns
            // the same context.
            listener.openContext = context;
            return context;
        }

        public static JSInvokeContext setCloseContext(WebSocketBridge.SocketCallbacks listener, JSInvokeContext context) {
            listener.closeContext = context;
            return context;
        }

        public static JSInvokeContext setErrorContext(WebSocketBridge.SocketCallbacks listener, JSInvokeContext context) {
            listener.errorContext = context;
            return context;
        }

    }

}
