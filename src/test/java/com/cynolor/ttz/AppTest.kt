/*
 * Robolectric checks on the app as a whole: starting MainActivity wires both the "payment" and
 * "share" channels, a crash caught by the main thread's handler is written to a log file on
 * external storage before the process exits with status 0, the JPush message permission is both
 * defined by the app's package and requested by it, and an unknown method gets notImplemented on
 * each channel. Each test starts its own activity through startApp.
 */
package com.cynolor.ttz

import android.content.pm.PackageManager
import android.os.Environment
import com.cynolor.ttz1.Manifest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startRegistersBothChannels() {
        val app = startApp().get()
        // Before any registerWx, wxEnable is expected to reply with exactly one null, which is why
        // the test checks listOf(null) and not an empty list.
        assertEquals(listOf(null), app.call("payment", "wxEnable").values)
        assertEquals(true, app.call("share", "registerQQ", "1101").value)
    }

    @Test
    fun crashOnMainThreadWritesStackTraceThenExits() {
        startApp()
        val handler = Thread.currentThread().uncaughtExceptionHandler!!
        var exitStatus: Int? = null
        // The security manager records the exit status and then throws, so the handler's
        // System.exit does not end the test JVM; it is removed in finally so that later code can
        // exit normally.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                exitStatus = status
                throw SecurityException("exit")
            }
        })
        try {
            assertThrows(SecurityException::class.java) {
                handler.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
            }
        } finally {
            System.setSecurityManager(null)
        }
        assertEquals(0, exitStatus)
        // Exactly one file named ttz_, then digits, then .log must exist; single fails on none and
        // on several.
        val log = Environment.getExternalStorageDirectory().listFiles()!!.single { it.name.matches(Regex("ttz_\\d+\\.log")) }
        assertTrue(log.readText().startsWith("java.lang.IllegalStateException: boom"))
    }

    @Test
    fun jpushPermissionIsDeclaredAndUsed() {
        val app = startApp().get()
        val pm = app.packageManager
        assertEquals("com.cynolor.ttz1", pm.getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0).packageName)
        val requested = pm.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        assertTrue(Manifest.permission.JPUSH_MESSAGE in requested)
    }

    @Test
    fun unknownMethodIsNotImplementedOnBothChannels() {
        val app = startApp().get()
        for (channel in listOf("payment", "share")) {
            val reply = app.call(channel, "unknown")
            // The channel name is the failure message, so a failure names the channel that broke.
            assertTrue(channel, reply.notImplemented)
            assertEquals(emptyList<Any?>(), reply.values)
        }
    }
}
