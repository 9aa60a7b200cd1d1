package app.video.actions;

import com.syvinix.apps.screen.recorder.with.trimmer.screenrecorder.MFloatingServices;

/**
 * Only carries the service reference and declares no members of its own.
 */
public class ServiceHolder implements c.l.a.g {

    public final MFloatingServices services;

    public ServiceHolder(MFloatingServices services) {
        this.services = services;
    }
}
