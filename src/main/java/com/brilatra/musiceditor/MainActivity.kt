/*
 * Hosts three navigation graphs behind a bottom navigation bar, each in its own nav host fragment
 * that shares one container, plus a banner ad and badge counts on two tabs. setupNavigation
 * attaches the selected tab's host and detaches the rest. It hands shared mutable cells to the
 * selection and back-stack listeners and switches tabs for a deep link in the launch intent.
 * Badges follow list sizes from two view models once the bar is laid out. On a fresh start
 * onCreate runs this setup; on recreation onRestoreInstanceState runs it instead, after the
 * fragments are restored.
 */
package com.brilatra.musiceditor

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.SparseArray
import android.view.View
import androidx.activity.viewModels
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import kotpref.livedata.asLiveData
import com.github.stkent.amplify.prompt.DefaultLayoutPromptView
import com.github.stkent.amplify.tracking.Amplify
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.HashMap
import kotlin.jvm.internal.Ref
import app.ads.AdController
import app.ads.AdLifecycle
import app.ads.ConsentState
import app.billing.BillingService
import app.completedtasks.CompletedTasksViewModel
import app.queue.TaskQueueViewModel
import app.ui.AdVisibilityObserver
import app.ui.BottomNavListener
import app.ui.AppLogger
import app.main.ui.BottomNavReselectListener
import app.main.ui.NavGraphChangeListener
import material.util.findOrCreateNavHost
import app.main.ui.resolveColor

class MainActivity : AppCompatActivity() {
    
    /**
     * Map from view id to looked-up view, created on first use by findCachedView and never
     * cleared, so entries last as long as the activity.
     */
    private var viewCache: HashMap<Int, View>? = null
    
    /**
     * Points at the same LiveData as the selected controller in setupNavigation; the toolbar
     * observer reads its current value.
     */
    private var navControllerLiveData: LiveData<NavController>? = null
    
    /**
     * The banner's pause, resume and destroy are forwarded from this activity's lifecycle
     * callbacks.
     */
    var bannerAd: AdLifecycle? = null
    var adsShown: Boolean? = null
    
    private val taskViewModel: CompletedTasksViewModel by viewModels()
    private val queueViewModel: TaskQueueViewModel by viewModels()
    
    companion object {
        // Kept on the class rather than an instance, so one value is shared by every MainActivity
        // instance.
        @JvmField var adController: AdController? = null
    }
    
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning from the system write-settings screen
        if (requestCode == SystemSettingsDialogFragment.API_SETTINGS_RESULT) {
            if (Settings.System.canWrite(this)) {
                CompletedTasksViewModel.pendingUri?.let { uri ->
                    Navigation.findNavController(this, R.id.nav_host_container)
                        .navigate(R.id.action_completedTasksFragment_to_setSystemSettingsDialog, bundleOf("selectedUri" to uri))
                }
            }
        } else if (requestCode == 8945) {
            AppLogger.log("QUERY PURCHASES FROM MAINACTIVITY")
            // For this request code, purchases are queried again through the billing service.
            BillingService.queryPurchases(this)
        }
    }
    
    public override fun onCreate(bundle: Bundle?) {
        
        // The theme is set before super.onCreate so the views inflated afterwards use it.
        setTheme(R.style.AppTheme)
        super.onCreate(bundle)
        
        setContentView(R.layout.activity_main)
        
        ConsentState.initialize(applicationContext)
        
        // A null bundle means a fresh start; when state is restored, onRestoreInstanceState does
        // this setup instead, so it isn't done twice.
        if (bundle == null) {
            setupNavigation()
            observeBottomNavBadges()
            
            val promptView = findViewById<DefaultLayoutPromptView>(R.id.prompt_view)
            // The layout is expected to contain the prompt view; the non-null assertion throws
            // otherwise.
            Amplify.getSharedInstance().promptIfReady(promptView!!)
        }
        
        window.navigationBarColor = getColor(R.color.md_black_1000)
        
        // The showAds preference is observed as LiveData for this activity's lifecycle, so each
        // change reaches AdVisibilityObserver.
        AppPrefs.asLiveData(AppPrefs::showAds).observe(this, AdVisibilityObserver(this))
    }
    
    override fun onDestroy() {
        // The ad is paused or destroyed before the activity's own teardown and resumed only after
        // super.onResume.
        bannerAd?.destroy()
        super.onDestroy()
    }
    
    override fun onPause() {
        bannerAd?.pause()
        super.onPause()
    }
    
    override fun onRestoreInstanceState(bundle: Bundle?) {
        super.onRestoreInstanceState(bundle)
        setupNavigation()
        observeBottomNavBadges()
    }
    
    override fun onResume() {
        super.onResume()
        bannerAd?.resume()
    }
    
    override fun onSupportNavigateUp(): Boolean {
        // The selected tab's controller handles Up first; super runs only when it has nothing to
        // pop.
        return Navigation.findNavController(this, R.id.nav_host_container).navigateUp() ||
                super.onSupportNavigateUp()
    }
    
    private fun observeBottomNavBadges() {
        val bottomNav = findCachedView(R.id.bottom_nav) as BottomNavigationView
        
        // Hides a badge and clears its number, so an empty list shows no badge.
        val clearBadge: (Int) -> Unit = { id ->
            with(bottomNav.getOrCreateBadge(id)) {
                backgroundColor = resolveColor(this@MainActivity, getColor(android.R.color.transparent))
                isVisible = false
                clearNumber()
            }
        }
        
        // Shows the list size as the badge, e.g. a list of 3 queued tasks shows 3 on the queued
        // tab; an empty list clears the badge.
        val updateBadge: (List<*>, Int) -> Unit = { list: List<*>, id: Int ->
            if (list.isNotEmpty()) {
                with(bottomNav.getOrCreateBadge(id)) {
                    isVisible = true
                    number = list.size
                    backgroundColor = resolveColor(this@MainActivity, R.attr.colorSecondary)
                    badgeTextColor = resolveColor(this@MainActivity, R.attr.colorOnPrimary)
                }
            } else clearBadge(id)
        }
        
        
        bottomNav.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int,
                                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // The listener removes itself, so badges are set up and observers added only once,
                // on the bar's first layout change.
                view.removeOnLayoutChangeListener(this)
                
                clearBadge(R.id.completed_tasks)
                clearBadge(R.id.queued_tasks)
                
                taskViewModel.allTasks.observe(this@MainActivity, { updateBadge(it, R.id.completed_tasks) })
                queueViewModel.tasks.observe(this@MainActivity, { updateBadge(it.tasks, R.id.queued_tasks) })
            }
        })
    }
    
    private fun setupNavigation() {
        val navGraphIds = mutableListOf(
            R.navigation.functions_nav_graph,
            R.navigation.queued_tasks_nav_graph,
            R.navigation.completed_tasks_nav_graph
        )
        
        val bottomNav = findCachedView(R.id.bottom_nav) as BottomNavigationView
        val fragmentManager = supportFragmentManager
        val navGraphIdsIntent = intent
        
        val graphIdToTagMap = SparseArray<String>()
        val selectedNavController = MutableLiveData<NavController>()
        
        // The Ref cells are handed to the listeners below, so a value one listener changes is seen
        // by the others.
        val firstFragmentGraphId = Ref.IntRef()
        firstFragmentGraphId.element = 0
        
        navGraphIds.forEachIndexed { index, id ->
            val fragmentTag = "bottomNavigation#" + index
            val navHostFragment = findOrCreateNavHost(fragmentManager, fragmentTag, id, R.id.nav_host_container)
            
            val graphId = navHostFragment.navController.graph.id
            
            // Remember the graph id of the first tab
            if (index == 0) {
                firstFragmentGraphId.element = graphId
            }
            
            // Map each graph id to its nav host fragment tag
            graphIdToTagMap.put(graphId, fragmentTag)
            // This match needs each bottom-nav menu item id to equal its graph's id.
            if (bottomNav.selectedItemId == graphId) {
                selectedNavController.value = navHostFragment.navController
                
                val isOnFirstFragment = index == 0
                
                // Attach the selected nav host fragment, detach the others
                with(fragmentManager.beginTransaction()) {
                    attach(navHostFragment)
                    // Only the first tab's host is made the primary navigation fragment here.
                    if (isOnFirstFragment) setPrimaryNavigationFragment(navHostFragment)
                    commit()
                }
            } else {
                with(fragmentManager.beginTransaction()) {
                    detach(navHostFragment)
                    commit()
                }
            }
        }
        
        // The hosts share one container and each detached one cleared its NavController from it:
        // give it back to the selected host, whose view stays there.
        fragmentManager.executePendingTransactions()
        // The non-null assertion expects the container in the layout; the selected controller
        // stays null if no menu item matched a graph id.
        Navigation.setViewNavController(findCachedView(R.id.nav_host_container)!!, selectedNavController.value)

        // Track the current fragment tag
        val currentFragmentTag = Ref.ObjectRef<String?>()
        currentFragmentTag.element = graphIdToTagMap[bottomNav.selectedItemId]
        
        // Whether the selected tab is the first one
        val firstFragmentTag = graphIdToTagMap[firstFragmentGraphId.element]
        val isUpEnabled = Ref.BooleanRef()
        // True only when the selected tab is the first graph, e.g. true at start if the functions
        // tab is selected.
        isUpEnabled.element = currentFragmentTag.element == firstFragmentTag
        
        // Handle item selection
        
        val navListener = BottomNavListener(fragmentManager, graphIdToTagMap, currentFragmentTag, firstFragmentTag, isUpEnabled, selectedNavController)
        // Selection is handled by BottomNavListener, which shares the tag map, the current-tag
        // cell and the selected-controller LiveData.
        bottomNav.setOnNavigationItemSelectedListener(navListener)
        
        // Reselection
        bottomNav.setOnNavigationItemReselectedListener(BottomNavReselectListener(graphIdToTagMap, fragmentManager))
        
        // Select the tab whose graph handles the launch intent's deep link
        navGraphIds.forEachIndexed { index, id ->
            val fragmentTag = "bottomNavigation#" + index
            
            // Find or create the nav host fragment
            val navHostFragment = findOrCreateNavHost(fragmentManager, fragmentTag, id, R.id.nav_host_container)
            
            // Handle intents
            if (navHostFragment.navController.handleDeepLink(navGraphIdsIntent)) {
                // Setting selectedItemId fires the selection listener installed above, which
                // switches the visible host; the check avoids re-selecting the current tab.
                if (bottomNav.selectedItemId != navHostFragment.navController.graph.id)
                    bottomNav.selectedItemId = navHostFragment.navController.graph.id
            }
        }
        
        // Back-stack changes reach NavGraphChangeListener, which shares the same Ref cells and
        // LiveData as the selection listener.
        with(NavGraphChangeListener(bottomNav, isUpEnabled, fragmentManager, firstFragmentTag, firstFragmentGraphId, selectedNavController)) {
            fragmentManager.addOnBackStackChangedListener(this)
        }
        
        // Make sure actions in the ActionBar get propagated to the NavController
        navControllerLiveData = selectedNavController
        
        // Each time the selected controller changes, the toolbar is reset and the action bar is
        // rebound with that graph as the top-level configuration.
        selectedNavController.observe(this, {
            setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar?)
            navControllerLiveData?.value?.let { navController ->
                val appBarConfiguration = AppBarConfiguration(navController.graph)
                setupActionBarWithNavController(navController, appBarConfiguration)
            }
        })
    }
    
    /**
     * Each id is looked up with findViewById once; later calls return the stored view, e.g.
     * bottom_nav found in setupNavigation is reused by observeBottomNavBadges.
     */
    fun findCachedView(Id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        
        var v = viewCache!![Id]
        if (v == null) {
            v = findViewById(Id)
            viewCache!![Id] = v
        }
        return v
    }
}
