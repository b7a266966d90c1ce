// Stand-in for the mini-app engine (outside code): the permissions a mini app's server gave it (an app with one is an
// open-API app: its calls carry its access token).
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class PermissionModel implements Serializable {
}
