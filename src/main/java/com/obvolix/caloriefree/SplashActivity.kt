/*
 * Launch activity that at once starts DiaryDayAdActivity and finishes, so back from the diary does
 * not return here.
 */
package com.obvolix.caloriefree

import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.w(tag, "onCreate")
        // Replaces this activity's own intent before using it to start the diary.
        intent = Intent(this, DiaryDayAdActivity::class.java)
        startActivity(intent)
        // Дневник запущен, заставку закрываем
        finish()
    }

    companion object {
        const val tag = "SplashActivity"
    }
}
