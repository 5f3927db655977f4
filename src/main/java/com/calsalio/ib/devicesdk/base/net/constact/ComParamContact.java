package com.calsalio.ib.devicesdk.base.net.constact;

import com.calsalio.ib.devicesdk.base.net.AppNetDelegate;

/**
 * Paths and parameter names of the account requests that Api sends, relative to the host.
 */
public class ComParamContact {

    public static final class Login {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/account/login";
        public static final String ACCOUNT = "account";
        public static final String PASSWORD = "password";
    }

    public static final class UserStatus {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/user/get";
        public static final String GETVERICODE = "/" + AppNetDelegate.getHttpVersion() + "/account/getVeriCode";
    }

    public static final class Token {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/account/token/refresh";
    }

    public static final class Strategy {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/app/strategy/get";
    }

    public static final class IMEI {
        public static final String PATH = "/" + AppNetDelegate.getHttpVersion() + "/app/imei/add";
    }
}
