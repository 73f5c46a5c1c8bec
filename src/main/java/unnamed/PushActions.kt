// What a tapped push does once the look allows it (the push router's actions): open the partner pages, the quiz, the push's scene or the main screen.
package unnamed

import com.dralavia.periodcalendar.service_notification.FCMRouterActivity

/** A partner binding came back with a restore: the partner page. */
class PartnerRestoredAction(private val activity: FCMRouterActivity, private val type: String?, private val sceneId: Int) : () -> Unit {
    override fun invoke() {
        SceneRecorder.record(sceneId)
        PartnerPages.openPartnerHome(activity, "push")
    }
}

/** The partner is active again (mode 0 and 1) or poked (2): the partner page. */
class PartnerActiveAction(private val activity: FCMRouterActivity, private val sceneId: String, private val mode: Int) : () -> Unit {
    override fun invoke() {
        SceneRecorder.record(ExtraUtil.parseInt(0, sceneId))
        PartnerPages.openPartnerHome(activity, "push")
    }
}

/** A quiz result or quiz start push: the partner quiz. */
class QuizResultAction(private val code: Int, private val activity: FCMRouterActivity, private val pushId: String, private val sceneId: String) : () -> Unit {
    override fun invoke() {
        QuizNavigator.open(activity, pushId, sceneId)
    }
}

/** A local notification of a scene (types 17 and 18): the scene's page. */
class NotificationAction(private val activity: FCMRouterActivity, private val sceneId: Int, private val mode: Int) : () -> Unit {
    override fun invoke() {
        activity.openScene(mode, sceneId)
    }
}

/** Partner bound (0): the partner page; just-go-main (1): the main screen. */
class PartnerRouteAction(private val activity: FCMRouterActivity, private val mode: Int) : () -> Unit {
    override fun invoke() {
        if (mode == 0) {
            PartnerPages.openPartnerHome(activity, "push")
        } else {
            activity.goMain()
        }
    }
}

/** Yes to the new-look question: the look switches, the push's action runs, the router closes. */
class GuideConfirmAction(private val code: Int, private val activity: FCMRouterActivity, private val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        GuideHelper.switchToNewTheme(activity)
        action()
        activity.finish()
    }
}

/** No to the new-look question: the old look's main screen, the router closes. */
class GuideCancelAction(private val activity: FCMRouterActivity, private val code: Int) : () -> Unit {
    override fun invoke() {
        activity.startOldThemeHome()
        activity.finish()
    }
}
