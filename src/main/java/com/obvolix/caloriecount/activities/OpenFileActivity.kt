package com.obvolix.caloriecount.activities

import android.os.Bundle
import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.dialog.FreeCalorieDF
import com.obvolix.caloriecount.fragment.OpenFileFragment

/**
 * The folder picker that the import settings and the export screen start for a result: shows
 * OpenFileFragment, which stores the chosen folder; either of its buttons closes with RESULT_OK and
 * the caller reads the stored path again.
 */
class OpenFileActivity : BaseActivity(), FreeCalorieDF.OnButtonClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_file)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.container, OpenFileFragment.newInstance(), OpenFileFragment.TAG)
                .commit()
        }
    }

    override fun onPositiveButtonClick(tag: String?) {
        setResult(RESULT_OK)
        finish()
    }
}
