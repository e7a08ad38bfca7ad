/*
 * Defines a single-method contract that installs the upgrade described by an AppUpgradeInfo and
 * returns nothing.
 */
package mh.awesome.upgrade

interface AppInstaller {
    fun install(appUpgradeInfo: AppUpgradeInfo)
}
