// Stand-in for the YConnect SDK's authorization-request options (the SDK is not served): the
// values the FIDO session request sends as amr_values, response_mode and passport_flow_type.
package jp.co.weltalin.yconnect.sso

enum class AmrValues(val value: String) { SWK("swk") }

enum class ResponseMode(val value: String) { JSON("json") }

enum class PassportFlowType(val value: String) { AUTH("auth"), REG("reg") }
