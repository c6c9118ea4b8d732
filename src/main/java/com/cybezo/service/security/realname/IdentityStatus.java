package com.cybezo.service.security.realname;

/**
 * 实名认证状态，即服务端 real_name_identity_status / admin_user_identity_status.status 的取值
 */
public enum IdentityStatus {
    success_to_verify,
    in_verification
}
