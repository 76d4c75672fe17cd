package com.ct.HaoHuang.bean

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" is paid) and memo (the message to
 * show).
 */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val memo: String? = rawResult["memo"]
}
