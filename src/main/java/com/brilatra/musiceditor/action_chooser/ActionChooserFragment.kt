/*
 * Shows a list of audio actions and, when one is tapped, navigates to either a multi-track or a
 * single-track selection screen depending on the action id. It also serves an options menu for a
 * support email, a help page, the privacy policy and an ad-removal purchase. Clicks in the action
 * list are wired up by ViewTreeClickBinder once the view exists. Permission results for request
 * code 0 resolve the shared pendingAction and then clear it. The purchase path relies on
 * BillingService already holding product details and a connected client.
 */
package com.brilatra.musiceditor.action_chooser

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.actionchooser.ActionToSelectedTracks
import app.actionchooser.ActionToSingleSelect
import app.actionchooser.ViewTreeClickBinder
import app.actionchooser.pendingAction
import app.billing.BillingService
import app.ui.AppLogger
import com.android.billingclient.api.BillingFlowParams
import com.brilatra.musiceditor.AppPrefs
import com.brilatra.musiceditor.R

class ActionChooserFragment : Fragment() {
    /**
     * Lazy, so requireContext is called only on first use, after the fragment is attached; calling
     * it earlier would throw.
     */
    private val res by lazy {requireContext().resources}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this Fragment
        return inflater.inflate(R.layout.fragment_action_chooser, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding happens here because the view hierarchy exists only after onCreateView has
        // returned.
        ViewTreeClickBinder(this).bindClicks(requireView().findViewById(R.id.audio_actions))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the options menu callbacks below are never invoked.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_chooser, menu)
        // The remove-ads item is dropped when ads are off, so a user who no longer sees ads is not
        // offered the purchase.
        if (!AppPrefs.showAds){
            menu.removeItem(R.id.action_remove_ads)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_email -> {
                // ACTION_SENDTO with a mailto: data URI restricts the chooser to mail apps, and
                // the recipient and subject are prefilled.
                val i = Intent(Intent.ACTION_SENDTO)
                i.type = "message/rfc822"
                i.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@sound-studio.example"))
                i.data = Uri.parse("mailto:")
                i.putExtra(Intent.EXTRA_SUBJECT, "Music Editor support")
                i.putExtra(Intent.EXTRA_TEXT, "")
                // If no app can handle the intent, the exception is swallowed and the item still
                // counts as handled.
                try {
                    startActivity(Intent.createChooser(i, getString(R.string.send_email)))
                } catch (ex: Exception) {
                }
                return true
            }
            R.id.action_help -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://sound-studio.example/help/")))
                } catch (ex: Exception) {
                }
                return true
            }

            R.id.action_privacy_policy -> {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse( getString(R.string.privacy_link) )))
                } catch (ex: Exception) {
                }
                return true
            }
            R.id.action_remove_ads -> {
                val activity = requireActivity()
                val skuDetails = BillingService.skuDetails
                // No billing flow can be built without product details, so the user is asked to
                // try again.
                if (skuDetails == null){
                    AppLogger.showToast(activity, R.string.toast_try_purchase_again)
                    return true
                }
                val billingClient = BillingService.billingClient
                // launchBillingFlow needs a connected client; otherwise the same retry toast is
                // shown.
                if (billingClient.isReady){
                    val purchaseParams: BillingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(
                        skuDetails
                    ).build()
                    billingClient.launchBillingFlow(activity, purchaseParams)
                }else{
                    AppLogger.showToast(activity, R.string.toast_try_purchase_again)
                }
                return true
            }

            else -> {}
        }
        // Returning false lets other handlers process items not matched here.
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // request code used when the permissions were asked for
        if (requestCode == 0) {
            // An empty result array, as from an interrupted request, counts as not granted.
            val grantedAllPermissions = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (grantedAllPermissions) {
                // every permission was granted, so go on with the pending request
                pendingAction?.grant()
            }
            // Cleared whether or not access was granted, so a stale action cannot run on a later
            // result.
            pendingAction = null
        }
    }

    fun onActionClicked(v: View){
        val ctx = context ?: return
        // The view's tag must hold the action id as decimal text; a missing or non-numeric tag
        // throws.
        val id = v.tag.toString().toInt()
        val type = AppLogger.getTaskTypeName(ctx, id)
        val multiSelectActions = res.getIntArray(R.array.mult_select_actions)

        // For example, if mult_select_actions contains 3 and the tag is "3", navigation goes to
        // multi-track selection with an empty preselection array.
        val navigationAction = if (id in multiSelectActions)
            ActionToSelectedTracks(type, id, arrayOf())
        else
            ActionToSingleSelect(type, id)
        with(findNavController()) {
            // Guards against a second quick tap, since navigate throws when the action is not
            // defined from the current destination.
            if (currentDestination?.id == R.id.actionChooserFragment) {
                navigate(navigationAction)
            }
        }
    }
}
