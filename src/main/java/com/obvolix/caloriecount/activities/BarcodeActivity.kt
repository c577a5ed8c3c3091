/*
 * Shows a CameraX preview in viewFinder under a transparent toolbar. onCreate checks the layout
 * views and builds the binding. It then starts the camera at once if the camera permission is
 * already granted, and otherwise asks for it through permissionLauncher, whose callback is
 * registered while the activity is constructed. startCamera gets the shared camera provider future
 * and hands the result to CameraStartListener on the main thread. The back, exit and home items
 * all leave with RESULT_CANCELED.
 */
package com.obvolix.caloriecount.activities

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.camera.lifecycle.LifecycleCamera
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.google.common.util.concurrent.MoreExecutors
import com.obvolix.caloriecount.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import unnamed.CameraInstance
import unnamed.CameraSession
import unnamed.CameraStartListener
import unnamed.CameraXHolder
import com.google.common.util.concurrent.FluentFuture
import com.google.common.util.concurrent.Futures
import unnamed.CompletionListener
import unnamed.DispatchFunction
import unnamed.DispatchTask
import unnamed.ErrorReporter
import unnamed.GoogleFitBinding
import unnamed.InitAdapter
import unnamed.InsetsListener
import unnamed.Pausable
import unnamed.PermissionCallback
import unnamed.ProviderTransform
import unnamed.TransformAdapter
import unnamed.TransformFunction
import androidx.viewbinding.ViewBindings

class BarcodeActivity : BaseActivity() {

  lateinit var binding: GoogleFitBinding

  var lifecycleCamera: LifecycleCamera? = null
  var cameraSelector: Pausable? = null

  /**
   * Unlike BaseActivity, this ignores statusBarColor and paints the status, navigation and
   * fullscreen backgrounds black. The layout must contain insetsContainer, or the !! throws.
   */
  override fun applyBackgrounds(rootView: View) {
    val statusBackground = rootView.findViewById<View>(R.id.statusBackground)
    statusBackground?.setBackgroundColor(Color.BLACK)

    val navigationBackground = rootView.findViewById<View>(R.id.navigationBackground)
    navigationBackground?.setBackgroundColor(Color.BLACK)

    val container = rootView.findViewById<View>(R.id.fullscreenContainer)
    container?.setBackgroundColor(Color.BLACK)

    val insetsContainer = rootView.findViewById<View>(R.id.insetsContainer)
    ViewCompat.setOnApplyWindowInsetsListener(insetsContainer!!, InsetsListener(17))
  }

  /**
   * The toolbar always gets an empty title, whatever is passed. super.setupToolbar already sets up
   * the action bar with the statusBarColor background. The steps below repeat that work and then
   * replace the background with the transparent colour.
   */
  override fun setupToolbar(title: String?) {
    super.setupToolbar("")
    toolbar = findViewById(R.id.toolbar)
    toolbar?.let {
      setSupportActionBar(toolbar)

      if (supportActionBar != null) {
        supportActionBar!!.title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
      }
      toolbar!!.setBackgroundColor(ContextCompat.getColor(this, R.color.background_transparent))
    }
  }

  // Permission request part of activity
  val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionCallback(this, 17))

  // Initializes the camera provider and continues on the main thread once it is ready
  fun startCamera() {
    // The provider future is shared through CameraXHolder.instance. Its lock lets only one caller
    // create it.
    val provider = CameraXHolder.instance.lifecycleProvider
    val initFuture = synchronized(provider.lock) {
      var future = provider.providerFuture
      // On the first call only, this creates a CameraInstance, chains its initialization after
      // previousFuture and stores the result in providerFuture. It also attaches DispatchTask to
      // run when that result completes. Later calls skip this and reuse the stored future.
      if (future == null) {
        val cameraInstance = CameraInstance(this, null)
        provider.cameraInitFuture = cameraInstance.initializeFuture
        val chain = FluentFuture.from(provider.previousFuture)
        val initFunction = DispatchFunction(cameraInstance, 26)
        val initialized = Futures.transformAsync(chain, InitAdapter(initFunction, 2), MoreExecutors.directExecutor())
        provider.providerFuture = initialized
        val onInitialized = DispatchTask(16, provider, cameraInstance, this)
        initialized.addListener(onInitialized, MoreExecutors.directExecutor())
        // The first caller gets a wrapper that does not pass cancellation back, so cancelling it
        // cannot cancel the shared initialization.
        future = Futures.nonCancellationPropagating(initialized)
      }
      future
    }
    val transform = ProviderTransform(2)
    val function = TransformFunction(transform)
    // With directExecutor, the transform runs on whichever thread completes initFuture.
    val providerFuture = Futures.transformAsync(initFuture, TransformAdapter(function, 1), MoreExecutors.directExecutor())
    // ContextCompat.getMainExecutor makes CameraStartListener run on the main thread once
    // providerFuture completes.
    providerFuture.addListener(CameraStartListener(26, providerFuture, this), ContextCompat.getMainExecutor(this))
  }

  lateinit var cameraProvider: CameraSession

  // Background executor for camera work
  lateinit var cameraExecutor: ExecutorService

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val view = layoutInflater.inflate(R.layout.activity_barcode, null, false)
    val root = view as RelativeLayout
    // Holds the id of the view being looked up, for the error message
    var missingId = R.id.insetsContainer
    val insetsContainer = ViewBindings.findChildViewById(view, missingId) as RelativeLayout?
    if (insetsContainer != null) {
      missingId = R.id.like
      val like = ViewBindings.findChildViewById(view, missingId) as ImageView?
      if (like != null) {
        missingId = R.id.navigationBackground
        val navigationBackground = ViewBindings.findChildViewById<View>(view, missingId)
        if (navigationBackground != null) {
          missingId = R.id.statusBackground
          val statusBackground = ViewBindings.findChildViewById<View>(view, missingId)
          if (statusBackground != null) {
            missingId = R.id.toolbar
            val toolbarView = ViewBindings.findChildViewById<View>(view, missingId)
            if (toolbarView != null) {
              toolbarView as Toolbar
              missingId = R.id.viewFinder
              val viewFinder = ViewBindings.findChildViewById(view, missingId) as PreviewView?
              if (viewFinder != null) {
                binding = GoogleFitBinding(root, root, insetsContainer, like, navigationBackground, statusBackground, viewFinder)
                applyBackgrounds(root)
                setContentView(binding.root as RelativeLayout)

                // Request camera permissions
                if (requiredPermissions.all { ContextCompat.checkSelfPermission(baseContext, it) == PackageManager.PERMISSION_GRANTED }) {
                  startCamera()
                } else {
                  permissionLauncher.launch(requiredPermissions)
                }

                // Start camera executor
                cameraExecutor = Executors.newSingleThreadExecutor()

                // This is called after setContentView, because setupToolbar looks up the toolbar
                // by id in the content view.
                setupToolbar("")
                return
              }
            }
          }
        }
      }
    }
    // Reached only when one of the six lookups above returned null. missingId names the first
    // absent view.
    ErrorReporter.fail("Missing required view with ID: " + view.resources.getResourceName(missingId))
  }

  override fun onDestroy() {
    super.onDestroy()
    // After shutdown the executor accepts no new tasks, though tasks already submitted may still
    // finish.
    cameraExecutor.shutdown()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when(item.itemId) {
      // The back, exit and home items all close the screen with RESULT_CANCELED, so the caller
      // receives no result data.
      R.id.back_m, R.id.exit_m, android.R.id.home -> {
        setResult(RESULT_CANCELED)
        finish()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

	companion object {
    /**
     * Holds only the camera permission. onCreate checks it with all and passes the same array to
     * the launcher.
     */
    val requiredPermissions = mutableListOf(Manifest.permission.CAMERA).toTypedArray()
  }
}
