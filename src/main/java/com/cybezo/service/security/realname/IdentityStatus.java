/*
 * Identity verification states: verified successfully, or verification in progress.
 */
package com.cybezo.service.security.realname;

public enum IdentityStatus {
    success_to_verify,
    in_verification
}
