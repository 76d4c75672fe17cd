/*
 * Holds a title and id pair, both strings starting empty.
 */
package com.ct.HaoHuang.bean

class AzTrainBean {
    var title = ""
    var id = ""
}
