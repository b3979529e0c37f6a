// Stand-in for the YConnect SDK's HTTP parameter map (the SDK is not served): parameters by name,
// in the order they were put.
package jp.co.weltalin.yconnect.core.http

class HttpParameters : LinkedHashMap<String, String?>()
