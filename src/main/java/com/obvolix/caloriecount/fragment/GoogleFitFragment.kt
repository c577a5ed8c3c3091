/*
 * Shows one switch that turns reading Google Fit data on or off and stores the choice in
 * userDb.preferences. Turning it on requests the fitness permissions from options() when they are
 * missing. Turning it off disables Fit for the account when those permissions are held. The
 * permission result comes back through onActivityResult, which unchecks the switch when the
 * request failed and the permissions are still absent; that runs the listener again and stores
 * false. A debug label reports when the permissions are already held.
 */
package com.obvolix.caloriecount.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvolix.caloriecount.R
import com.obvolix.caloriecount.databinding.FragmentGoogleFitBinding
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType

class GoogleFitFragment: BaseFragment() {
    private var _binding: FragmentGoogleFitBinding?=null
    private val binding get()=_binding!!

    companion  object {

        /**
         * Gives read-only access to step counts, calories expended and activity segments. This
         * same set is used for every permission check and request in this fragment.
         */
        @JvmStatic fun options():FitnessOptions {
                return FitnessOptions.builder()
                    .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                    .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
                    .build()
            }

        /**
         * Gives a separate read-only scope covering weight data only.
         */
        @JvmStatic  fun weightOptions():FitnessOptions {
                    return FitnessOptions.builder()
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                        .build()
            }

    }

    private fun setStaticText() {
        binding.receiveFitActivities.text=resources.getString(R.string.googleFitReceiveSwitch)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:Bundle?): View {
        _binding= FragmentGoogleFitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStaticText()
        // The value is set before the listener is attached, so restoring the stored value does not
        // trigger a connect or disconnect.
        binding.receiveFitActivities.isChecked=userDb.preferences.googleFitReceiveActivities
        binding.receiveFitActivities.setOnCheckedChangeListener { button, isChecked ->

            GoogleSignIn.getAccountForExtension(requireContext(), options())
            // The preference is stored before the permission outcome is known. A refused request
            // is undone later when onActivityResult unchecks the switch.
            userDb.preferences.googleFitReceiveActivities = isChecked
            if (isChecked) connectGoogleFit()
            else disconnectGoogleFit()
        }

        val fitnessOptions=options()
        val account=GoogleSignIn.getAccountForExtension(requireContext(), fitnessOptions)
        if (GoogleSignIn.hasPermissions(account, fitnessOptions))
            binding.debug.text="Необходимые разрешения получены."
    }

    /**
     * Revokes access only when the fitness permissions are held. It uses a client built with an ID
     * token for default_web_client_id, the email scope and the fitness extension, and the outcome
     * is only logged.
     */
    private fun revokeAccess() {
        val fitnessOptions=options()
        val account=GoogleSignIn.getAccountForExtension(requireContext(), fitnessOptions)
        if (GoogleSignIn.hasPermissions(account, fitnessOptions)) {
            val gso=GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .addExtension(options())
                .build()
            //  Build a GoogleSignInClient with the options specified by gso, and revoke access through it
            val client= GoogleSignIn.getClient(requireContext(), gso)
            client.revokeAccess()
                .addOnSuccessListener {
                    Log.w("GoogleFit", "Success revoke.")
                }
                .addOnFailureListener {
                    Log.w("GoogleFit", "Error revoke.")
                }
        }
    }

    private fun connectGoogleFit() {
        val fitnessOptions=options()
        val account=GoogleSignIn.getAccountForExtension(requireContext(), fitnessOptions)
        if (!GoogleSignIn.hasPermissions(account, fitnessOptions))
            // 120 is the request code. The outcome arrives in onActivityResult, which does not
            // check that code.
            GoogleSignIn.requestPermissions(this, 120, account, fitnessOptions)
    }

    private fun disconnectGoogleFit() {
        val fitnessOptions=options()
        val account=GoogleSignIn.getAccountForExtension(requireContext(), fitnessOptions)
        if (GoogleSignIn.hasPermissions(account, fitnessOptions))
            // disableFit runs only if the permissions are held, so unchecking the switch after a
            // refused request does nothing further.
            Fitness.getConfigClient(requireContext(), GoogleSignIn.getAccountForExtension(requireContext(), options()))
                .disableFit()
                .addOnSuccessListener {
                    Log.i("GoogleFit", "Disabled Google Fit")
                }
                .addOnFailureListener { e ->
                    Log.w("GoogleFit", "There was an error disabling Google Fit", e)
                }
    }

    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On a non-OK result the switch is cleared if the permissions are still missing; if they
        // are held anyway, the hosting activity is finished. An OK result changes nothing here.
        if (resultCode!=Activity.RESULT_OK) {
            val account=GoogleSignIn.getAccountForExtension(requireContext(), options())
            if (!GoogleSignIn.hasPermissions(account, options()))
                binding.receiveFitActivities.isChecked=false
            else
                activity?.finish()
        }
    }

    /**
     * Builds the same sign-in options as revokeAccess, but binds the client to the hosting
     * activity instead of the context.
     */
    private fun buildGoogleSignInClient():GoogleSignInClient {

        val gso=GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .addExtension(options())
            .build()
        return GoogleSignIn.getClient(requireActivity(), gso)
    }
}
