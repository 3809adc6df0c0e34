/*
 * Mutable holder of user activity, order and payment figures, with every field given a default so
 * an unfilled instance is still usable.
 */
package com.welsatec.sweetfun.http.bean

class PropertiesBean {
    var active_days = 0
    var user_last30_active_days: Int
        = 0
    var user_last7_active_days: Int
        = 0
    var user_order_type_count = 0
    var user_balance = 0f
    var user_total_pay_amount = 0f
    var pay_amount = 0f
    var gender: Int
        = 0
    /**
     * -1 is the default, distinct from any real age.
     */
    var age: Int
        = -1
    /**
     * Defaults to the text "null", not to a Kotlin null.
     */
    var activation_channel: String?
        = "null"
    var user_total_order_type: String?
        = ""
    var user_pay_amount_history: String?
        = ""
    var user_level: String?
        = ""
    var user_troops_number: String?
        = ""
    var user_consume: String?
        = ""

}
