/*
 * Holds one item record as mutable String properties that default to empty.
 */
package com.ct.HaoHuang.bean

class TrainItemBean {
     var train_id:String=""
     var train_name:String=""
     var create_time:String=""
     var image_id:String=""
     var file_path:String=""
     var thumb:String=""
}
