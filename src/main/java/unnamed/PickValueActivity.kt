package unnamed

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity

/**
 * Picks a whole number of grams, started by ProductEditDialog (request 10) with the current value in
 * "extra.value". OK returns the picked value as "bundle.value"; back returns nothing.
 */
class PickValueActivity : AppCompatActivity() {
    lateinit var picker: NumberPicker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        picker = NumberPicker(this)
        picker.minValue = 1
        picker.maxValue = 1000
        picker.value = intent.getIntExtra("extra.value", 100).coerceIn(1, 1000)
        val ok = Button(this)
        ok.setText(android.R.string.ok)
        ok.setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("bundle.value", picker.value))
            finish()
        }
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.addView(picker)
        layout.addView(ok)
        setContentView(layout)
    }
}
