/*
 * Result model of the user-token RPC; userToken is handed to the provider's callback.
 */
package com.taobao.windmill.api.alibaba.ucc;

import java.io.Serializable;

public class UserTokenModel implements Serializable {

    public String userToken;

}
