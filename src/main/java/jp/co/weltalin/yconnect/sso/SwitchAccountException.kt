/*
 * Carries a SwitchAccountError, and its msg becomes the exception message.
 */
package jp.co.weltalin.yconnect.sso

class SwitchAccountException(val error: SwitchAccountError): Exception(error.msg) {
}
