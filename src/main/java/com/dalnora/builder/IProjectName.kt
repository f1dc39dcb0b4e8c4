/*
 * Callback that supplies a possibly null project name on demand.
 */
package com.dalnora.builder

interface IProjectName {
    fun getProjectName(): String?
}
