package com.taobao.windmill.service;

import mtopsdk.mtop.domain.EnvModeEnum;

/**
 * Which server environment the host runs against.
 */
public interface IWMLEnvService {
    /**
     * The mtop environment mode the host is set to.
     */
    EnvModeEnum getEnv();
}
