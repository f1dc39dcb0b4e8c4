/*
 * Holds one process-wide, nullable LogParams in a mutable companion field.
 */
package com.dalnora.builder

/**
 * 保存全局的日志参数
 */
class GSConstants {
    companion object {
        var P: LogParams? = null
    }
}
