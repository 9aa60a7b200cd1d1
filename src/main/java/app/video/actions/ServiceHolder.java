package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;
import com.txusballesteros.bubbles.OnInitializedCallback;

/**
 * The bubbles manager's initialization callback: once its service is bound, posts ServiceStarter,
 * which adds the bubble.
 */
public class ServiceHolder implements OnInitializedCallback {

    public final MFloatingServices services;

    public ServiceHolder(MFloatingServices services) {
        this.services = services;
    }

    @Override
    public void onInitialized() {
        services.mainHandler.post(new ServiceStarter(this));
    }
}
