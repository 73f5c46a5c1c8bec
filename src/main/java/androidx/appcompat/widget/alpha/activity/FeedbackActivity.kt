/*
 * Runs a feedback screen where the user picks reasons, types a message, attaches photos and
 * submits. Views, adapters and the FeedbackConfig are reached through LazyValue fields built on
 * FeedbackLazyInit, and the config supplies the hint, the description and the tip or submit state,
 * and handles finishing. Photos arrive through camera or gallery requests whose results
 * onActivityResult hands to a PhotoTask together with the current list, the new URI and a
 * PhotoResultCallback. The static hostConfig must be set before launch: without it onCreate
 * finishes at once, and finishFeedback clears it. Reasons, photos and the pending camera URI
 * survive recreation through the instance state bundle.
 */
package androidx.appcompat.widget.alpha.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.alpha.utils.FbFileProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drojian.alpha.feedbacklib.data.enums.FeedbackActivityFinishType
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.base.BaseApp
import kotlin.jvm.internal.Ref
import unnamed.ActivityUtil
import unnamed.ApkInfoUtil
import unnamed.PluralText
import unnamed.FeedbackConfig
import unnamed.FeedbackLazyInit
import unnamed.FeedbackTextWatcher
import unnamed.HostConfig
import unnamed.InsetsCallback
import unnamed.LanguageUtil
import unnamed.LazyValue
import unnamed.PermissionUtil
import unnamed.PhotoAdapter
import unnamed.PhotoItemDecoration
import unnamed.PhotoResultCallback
import unnamed.PhotoSourceAction
import unnamed.PhotoTask
import unnamed.ReasonAdapter
import unnamed.ReasonListPostAction
import unnamed.ResUtil
import unnamed.SelectDialog
import unnamed.SelectDialogClickListener
import unnamed.SubmitClickListener
import unnamed.SystemBarConfig
import unnamed.SystemBarTintManager
import unnamed.SystemBarUtil
import unnamed.ViewClickListener
import unnamed.ViewInsetsUtil
import java.io.File

class FeedbackActivity : AppCompatActivity() {
    /**
     * Read through getFeedbackConfig, which casts its value to FeedbackConfig; onCreate reads it
     * first, before the theme is chosen.
     */
    val configLazy = LazyValue(FeedbackLazyInit(this, 4))

    companion object {
        // Static and shared by every instance. When it is null, attachBaseContext leaves the
        // configuration alone, BaseApp.resumeCheckEnabled is not touched and onCreate finishes
        // with EXCEPTION; finishFeedback resets it to null.
        @SuppressLint("StaticFieldLeak")
        var hostConfig: HostConfig? = null

        // The two RETAKE codes mark a replacement of the photo at selectedPosition;
        // onActivityResult groups camera codes, which read takePhotoUri, apart from gallery codes,
        // which read the returned intent's data.
        const val ACTIVITY_REQUEST_CODE_CAMERA = 1001
        const val ACTIVITY_REQUEST_CODE_GALLERY = 1002
        const val ACTIVITY_REQUEST_CODE_CAMERA_RETAKE = 1003
        const val ACTIVITY_REQUEST_CODE_GALLERY_RETAKE = 1004
        // Matched in onRequestPermissionsResult after takePhoto asks for the camera permission.
        const val PERMISSION_REQUEST_CODE_CAMERA = 40

        // Set as the activity result only when finishFeedback is called with hasSend true, which
        // onStop does when finishOnStop is set.
        const val ACTIVITY_RESULT_CODE_SUCCESS = 602

        var bottomDialogStyle: Int = R.style.fb_BottomDialogLight

        /**
         * Hides the keyboard and shows the dialog to pick a photo source,
         * optionally with a delete option for the photo at [position].
         */
        @JvmStatic
        fun showImageSourceDialog(activity: FeedbackActivity, canDelete: Boolean, position: Int) {
            // Hiding the keyboard first keeps it from covering the dialog; any failure is printed
            // and the dialog is still shown.
            val editText = activity.feedbackEditText.value as EditText?
            try {
                val inputMethodManager =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(
                    editText?.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val dialog = SelectDialog(activity, PhotoSourceAction(activity, position, 3))
            val view = LayoutInflater.from(dialog.context).inflate(R.layout.fb_dialog_select, null)
            view.findViewById<TextView>(R.id.tv_capture)
                ?.setOnClickListener(SelectDialogClickListener(dialog, 0))
            view.findViewById<TextView>(R.id.tv_browser)
                ?.setOnClickListener(SelectDialogClickListener(dialog, 1))
            view.findViewById<TextView>(R.id.tv_cancel)
                ?.setOnClickListener(SelectDialogClickListener(dialog, 2))
            // Looked up without a null check, so the dialog layout must contain tv_delete; when
            // deleting is not allowed, the separator line is hidden along with the option.
            val deleteView = view.findViewById<TextView>(R.id.tv_delete)!!
            deleteView.visibility = if (canDelete) View.VISIBLE else View.GONE
            if (canDelete) {
                deleteView.setOnClickListener(SelectDialogClickListener(dialog, 3))
            } else {
                view.findViewById<View>(R.id.delete_line)?.visibility = View.GONE
            }
            dialog.setDialogView(view)
            dialog.show()
        }
    }

    /**
     * -1 means no photo is selected. Only updateSelectedPosition sets it, and onActivityResult
     * uses it as the index to replace for retake results.
     */
    var selectedPosition: Int = -1

    /**
     * Runs before onCreate and only while a host is set. It forces the saved language's locale and
     * a font scale of 1.0, and sets the night bits to match the host activity. For example, a
     * uiMode of 0x21 (night yes plus normal type) with a host in day mode keeps 0x01 after masking
     * and ORs in 0x10, giving 0x11. A host activity that is not an Activity throws
     * ClassCastException, which is printed and leaves the update unapplied.
     */
    override fun attachBaseContext(newBase: Context) {
        hostConfig?.let {
            try {
                val language = LanguageUtil.getLanguage(newBase)
                val locale = PluralText.toLocale(language)
                val conf = newBase.resources.configuration
                conf.locale = locale

                conf.fontScale = 1.0f
                conf.uiMode = conf.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv() or
                        if (ResUtil.isNightMode(it.activity as Activity)) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO
                newBase.resources.updateConfiguration(conf, null)
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }
        }
        super.attachBaseContext(newBase)
    }

    /**
     * finish页面
     */
    fun finishFeedback(hasSend: Boolean, finishType: FeedbackActivityFinishType) {
        if (hasSend) {
            setResult(ACTIVITY_RESULT_CODE_SUCCESS)
        }

        hostConfig = null

        getFeedbackConfig().onFinish(this, finishType)
    }

    fun getFeedbackConfig(): FeedbackConfig {
        return configLazy.value as FeedbackConfig
    }

    val darkThemeLazy = LazyValue(FeedbackLazyInit(this, 6))
    fun isDarkTheme(): Boolean {
        return darkThemeLazy.value as Boolean
    }

    /**
     * The RTL layout is used only when the locale is RTL and the flagLazy value is false; the
     * photo grid's override still follows isRtl alone.
     */
    fun useRtlLayout(): Boolean {
        return isRtl() && !(flagLazy.value as Boolean)
    }

    val rtlLazy = LazyValue(FeedbackLazyInit(this, 1))
    fun isRtl(): Boolean {
        return rtlLazy.value as Boolean
    }

    val feedbackEditText = LazyValue(FeedbackLazyInit(this, 7))

    val submitView = LazyValue(FeedbackLazyInit(this, 8))
    val tipView = LazyValue(FeedbackLazyInit(this, 9))

    val reasonRecyclerLazy = LazyValue(FeedbackLazyInit(this, 10))

    val reasonAdapterLazy = LazyValue(FeedbackLazyInit(this, 11))

    val photoRecyclerLazy = LazyValue(FeedbackLazyInit(this, 12))

    val photoAdapterLazy = LazyValue(FeedbackLazyInit(this, 0))
    val flagLazy = LazyValue(FeedbackLazyInit(this, 5))

    /**
     * Written after every takePhoto attempt and left null if building the URI failed. Camera
     * results read it, and it is saved in the instance state so a recreated activity still knows
     * where the camera wrote.
     */
    var takePhotoUri: Uri? = null
    /**
     * position is the photo to replace, or -1 to add a new one. The permission check runs only
     * when the manifest declares CAMERA. If the permission is declared but not granted, it
     * requests the permission and returns; the retry from onRequestPermissionsResult passes -1, so
     * a pending replacement becomes an added photo.
     */
    fun takePhoto(position: Int) {
        val hasDeclaredCamera = try {
            val packageInfo = packageManager
                .getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)

            if (packageInfo.requestedPermissions?.contains(Manifest.permission.CAMERA) == true) {
                Log.d("feedback", "has declare CAMERA permission in AndroidManifest.")
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

        if (hasDeclaredCamera) {
            if (PermissionUtil.checkPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                try {
                    PermissionUtil.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.CAMERA),
                        PERMISSION_REQUEST_CODE_CAMERA
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
        } else {
            Log.d("feedback", "no CAMERA permission in AndroidManifest.")
        }

        // Must match a FileProvider authority declared for the app, or getUriForFile throws; the
        // outer catch then leaves uri null.
        val authority =
            ApkInfoUtil.concat(applicationInfo.packageName, ".fb.fileprovider")

        var uri: Uri? = null
        try {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // 保存图片用于上传
            val cPath = ApkInfoUtil.concat(
                FbFileProvider.getProtectedContext(this).filesDir.absolutePath,
                "/fb_image_cache/"
            )
            // The cache directory lives under the protected context's files dir; mkdirs is tried a
            // second time if the first call did not leave a directory.
            val file = File(cPath)
            if (!file.exists()) {
                file.mkdirs()
                if (!file.isDirectory) {
                    file.mkdirs()
                }
            }
            val absolutePath = file.absolutePath
            // Naming the file by the current time in milliseconds gives each capture a new file.
            val photo = File(absolutePath, "${System.currentTimeMillis()}.jpg")
            uri = FileProvider.getUriForFile(
                FbFileProvider.getProtectedContext(this),
                authority,
                photo
            )


            // 系统的相机应用会接收to uri所指定的存储地址，并且授予我们的应用对该uri有读的权利
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Putting the URI in clipData as well as EXTRA_OUTPUT lets the read and write grant
            // flags reach the camera app.
            intent.clipData = ClipData.newRawUri("", uri)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            try {
                hostConfig?.let {
                    BaseApp.lockOnResume = false
                }

                // A valid position means the capture replaces an existing photo, so the RETAKE
                // code is used; otherwise the capture is appended.
                if(updateSelectedPosition(position)) {
                    startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA_RETAKE)
                } else {
                    startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CAMERA)
                }
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Assigned even if no camera app was found, so a stale URI may remain until the next
        // attempt.
        takePhotoUri = uri
    }



    /**
     * For example, with 3 photos, position 2 stores 2 and returns true, while 3 or -1 stores -1
     * and returns false.
     */
    fun updateSelectedPosition(position: Int): Boolean {
        val valid = position >= 0 && position < photoList.size
        this.selectedPosition = if (valid) position else -1

        return valid
    }

    /**
     * Recomputes the tip and submit visibility from the config's verdict on the current reasons,
     * photos and text; it runs after onCreate builds the views and after state is restored.
     */
    fun updateSubmitState() {
        val config = getFeedbackConfig()
        val reasonList = (reasonAdapterLazy.value as ReasonAdapter).reasonList
        val status = config.getItemSetStatus(this, reasonList, photoList, feedbackEditText.value as EditText)
        // status order: nothing shown, required tip shown, submit button shown
        when (status.ordinal) {
            0 -> {
                (tipView.value as TextView).visibility = View.GONE
                (submitView.value as TextView).visibility = View.GONE
            }
            1 -> {
                (tipView.value as TextView).visibility = View.VISIBLE
                (submitView.value as TextView).visibility = View.GONE
            }
            2 -> {
                (tipView.value as TextView).visibility = View.GONE
                (submitView.value as TextView).visibility = View.VISIBLE
            }
        }
    }

    /**
     * callback of startActivityForResult
     * @param requestCode : request code of startActivityForResult
     * @param resultCode : result code set in activity which was start
     * @param data : need data start from activity
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The URI is held in a Ref that is also passed to PhotoResultCallback, so both work on
            // the same holder.
            val uriRef = Ref.ObjectRef<Uri?>()
            uriRef.element = when (requestCode) {
                ACTIVITY_REQUEST_CODE_CAMERA,
                ACTIVITY_REQUEST_CODE_CAMERA_RETAKE -> takePhotoUri
                ACTIVITY_REQUEST_CODE_GALLERY,
                ACTIVITY_REQUEST_CODE_GALLERY_RETAKE -> data?.data
                else -> null
            }

            val uri = uriRef.element
            if (uri != null) {
                var tempList = photoList

                //判断是否重新拍照覆盖之前图片
                val isCover: Boolean = if (
                    requestCode == ACTIVITY_REQUEST_CODE_CAMERA_RETAKE ||
                    requestCode == ACTIVITY_REQUEST_CODE_GALLERY_RETAKE
                    ) {
                    val size = tempList.size
                    selectedPosition in 0 until size
                } else {
                    false
                }

                if (isCover) {
                    // The copy keeps photoList unchanged when the selected entry is removed; only
                    // the copy goes to PhotoTask.
                    tempList = ArrayList(tempList)
                }

                /**
                 * 先拷贝list，移除掉选中的，最后在添加到
                 */
                if (isCover) tempList.removeAt(selectedPosition)

                val callback = PhotoResultCallback(isCover, this, uriRef, 0)

                ActivityUtil.execute(31, PhotoTask(this, tempList, uri, callback, 9))
            }
        } else {
            // Any cancelled or failed result clears the selection so a later result is not taken
            // as a replacement.
            updateSelectedPosition(-1)
        }
    }

    /**
     * The theme is set before super.onCreate so the window and layout inflation use it. The
     * intent's picUriList seeds photoList only on a fresh start; after recreation the lists come
     * back through onRestoreInstanceState.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        getFeedbackConfig()
        val isDark = isDarkTheme()
        val themeRes = if (isDark) R.style.fb_DarkTheme else R.style.fb_LightTheme
        setTheme(themeRes)

        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            try {
                val uList = intent.getSerializableExtra("picUriList")
                if (uList != null) {
                    @Suppress("UNCHECKED_CAST")
                    photoList.addAll(uList as ArrayList<Uri>)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        setContentView(if (useRtlLayout()) R.layout.fb_activity_feedback_rtl else R.layout.fb_activity_feedback)
        try {
            val typedArray = obtainStyledAttributes(
                themeRes,
                intArrayOf(
                    R.attr.fb_pagebgcolor,
                    R.attr.fb_isStatusTextBlack,
                    R.attr.fb_navigationBarColor
                )
            )
            // The status bar colour values are 0 in both themes; in the dark theme the navigation
            // bar uses fb_navigationBarColor for both colour values, in the light theme only for
            // the second.
            val statusBarConfig = if (isDark) {
                    SystemBarConfig(0x00000000, 0x00000000, 2, SystemBarTintManager.DARK_STYLE)
            } else {
                    SystemBarConfig(0x00000000, 0x00000000, 1, SystemBarTintManager.LIGHT_STYLE)
            }
            val navBarConfig = if (isDark) {
                    val whiteColor = typedArray.getColor(2, 0)
                    SystemBarConfig(whiteColor, whiteColor, 2, SystemBarTintManager.DARK_STYLE)
            } else {
                    val whiteColor = typedArray.getColor(2, 0)
                    SystemBarConfig(0x00000000, whiteColor, 1, SystemBarTintManager.LIGHT_STYLE)
            }
            SystemBarUtil.setup(this, statusBarConfig,navBarConfig)
            typedArray.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val rootView = findViewById<View>(R.id.root)
        ViewInsetsUtil.setInsetsListener(rootView, InsetsCallback(28))

        // Reset at creation so the screen never reports a send on a stop unless the flag was set
        // again afterwards.
        this.finishOnStop = false

        //set hint
        (feedbackEditText.value as EditText).hint = getFeedbackConfig().getHint(this)
        (feedbackEditText.value as EditText).addTextChangedListener(FeedbackTextWatcher(this, 6))
        (reasonRecyclerLazy.value as RecyclerView).layoutManager = FlexboxLayoutManager(this).also {
            it.flexDirection = FlexDirection.ROW
            val direction = if (useRtlLayout()) 1 else 0
            if (it.justifyContent != direction) {
                it.justifyContent = direction
                it.requestLayout()
            } }
        (reasonRecyclerLazy.value as RecyclerView?)?.adapter = reasonAdapterLazy.value as ReasonAdapter
        (reasonRecyclerLazy.value as RecyclerView?)?.post(ReasonListPostAction(this))

        // Photos sit in a three-column vertical grid. In the RTL layout one constraint of the list
        // is unset, and the params are assigned back so the view lays out again.
        object : GridLayoutManager(this@FeedbackActivity, 3, RecyclerView.VERTICAL, false) {
            override fun isLayoutRTL(): Boolean {
                return isRtl()
            }
        }.also {
            (photoRecyclerLazy.value as RecyclerView).apply {
                if (useRtlLayout()) {
                    (this.layoutParams as ConstraintLayout.LayoutParams).apply {
                        leftToLeft = ConstraintLayout.LayoutParams.UNSET
                    }.also {
                        this.layoutParams = it
                    }
                }

                layoutManager = it
                addItemDecoration(PhotoItemDecoration(this@FeedbackActivity))
                adapter = photoAdapterLazy.value as PhotoAdapter
            }
        }
        //set ui state
        updateSubmitState()

        // The submit state is already computed, but without a host the screen finishes here,
        // before the submit, description and back handlers are attached.
        if (hostConfig == null) {
            finishFeedback(false, FeedbackActivityFinishType.EXCEPTION)
            return
        }

        (submitView.value as TextView).setOnClickListener(SubmitClickListener(this))

        findViewById<TextView>(R.id.feedback_desc)!!.text = getFeedbackConfig().getDescription(this)

        findViewById<ImageView>(R.id.back_iv)!!.setOnClickListener(ViewClickListener(this, 8))
    }

    /**
     * Back goes to finishFeedback instead of the default handling; other keys keep the default
     * behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishFeedback(false, FeedbackActivityFinishType.BACK_ON_KEY_DOWN)
            return false
        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * An empty result is ignored. A grant retries takePhoto with -1. A denial for which no
     * rationale should be shown opens the app's details page in Settings, so the user can enable
     * the permission there.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQUEST_CODE_CAMERA -> {
                if (grantResults.isEmpty()) {
                    return
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto(-1)
                    return
                }
                val isShouldShowRequest =
                    PermissionUtil.shouldShowRationale(
                        this,
                        permissions[0]
                    )
                if (!isShouldShowRequest) {
                    //如果程序被禁止没有进入闪屏上，跳转到设置页，恢复程序的权限
                    hostConfig?.let {
                        BaseApp.lockOnResume = false
                    }
                    val mIntent = Intent()
                    mIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    val mUri = Uri.fromParts("package", packageName, null)
                    mIntent.data = mUri
                    startActivity(mIntent)
                }
            }
        }
    }

    /**
     * Keys must match onSaveInstanceState. Each section catches its own cast failure, so a bad
     * reason list does not stop the photos or the camera URI from being restored; the submit state
     * is recomputed afterwards.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        val reasonState = savedInstanceState.getSerializable("reasonStateList")
        if (reasonState != null) {
            try {
                val reasonAdapter = reasonAdapterLazy.value as ReasonAdapter
                @Suppress("UNCHECKED_CAST")
                val list = reasonState as ArrayList<Nothing>
                reasonAdapter.reasonList = ArrayList(list)
                reasonAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val uriState = savedInstanceState.getSerializable("uriList")
        if (uriState != null) {
            try {
                val photoAdapter = photoAdapterLazy.value as PhotoAdapter
                @Suppress("UNCHECKED_CAST")
                val list = uriState as ArrayList<Uri>
                photoAdapter.uriList.apply {
                    clear()
                    addAll(list)
                }.also {
                    photoAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        savedInstanceState.getParcelable<Uri>("takePhotoUri")?.let {
            takePhotoUri = it
        }

        updateSubmitState()
    }

    /**
     * Saves reasons, photoList under uriList and any pending camera URI; a null takePhotoUri is
     * not written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            putSerializable("reasonStateList", (reasonAdapterLazy.value as ReasonAdapter).reasonList)
            putSerializable("uriList", photoList)
            takePhotoUri?.let {
                putParcelable("takePhotoUri", it)
            }
        }
    }

    /**
     * When set, the next onStop clears it and finishes as a successful send, so the send is
     * reported only once.
     */
    var finishOnStop = false

    override fun onStop() {
        super.onStop()
        if (finishOnStop) {
            finishOnStop = false
            finishFeedback(true, FeedbackActivityFinishType.SEND)
        }
    }

    /**
     * Filled from picUriList at start and read by updateSelectedPosition for bounds, by
     * updateSubmitState and by onActivityResult.
     */
    val photoList = ArrayList<Uri>()
}
