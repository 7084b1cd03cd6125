// Stand-in for Android-skin-support's SkinCompatManager (obfuscated j.a.d_2): init with the app,
// the view inflaters for skinnable views, loading a skin package from the app's assets or going
// back to the app's own resources, and telling the observers (the activities) about the change.
package j.a;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import j.a.f.ViewInflater;
import j.a.n.a_2;
import j.a.o.e_2;
import j.a.q.z;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d_2 extends a_2 {

    /**
     * Strategy that loads the named skin package from the app's assets, under skins/.
     */
    public static final int STRATEGY_ASSETS = 0;
    /**
     * Strategy that goes back to the app's own resources.
     */
    public static final int STRATEGY_NONE = -1;

    private static final String SKIN_DIR = "skins";

    private static volatile d_2 instance;

    private final Application application;
    private final List<ViewInflater> inflaters = new ArrayList<>();

    /**
     * Listener of one skin load: a() on start, then b() on success or c(message) on failure.
     */
    public interface b_2 {
        void a();

        void b();

        void c(String message);
    }

    private d_2(Application application) {
        this.application = application;
        e_2.init(application);
    }

    public static synchronized d_2 L(Application application) {
        if (instance == null) {
            instance = new d_2(application);
        }
        return instance;
    }

    public static d_2 r() {
        if (instance == null) {
            throw new IllegalStateException("skin manager not initialised");
        }
        return instance;
    }

    /**
     * Adds an inflater that makes skinnable views; inflaters are asked in the order added.
     */
    public d_2 l(ViewInflater inflater) {
        inflaters.add(inflater);
        return this;
    }

    /**
     * The inflaters added so far; none before the manager is initialised.
     */
    public static List<ViewInflater> getInflaters() {
        d_2 manager = instance;
        return manager == null ? Collections.emptyList() : Collections.unmodifiableList(manager.inflaters);
    }

    /**
     * Loads the skin named name by the strategy, then repaints the observers. The work is done on
     * the calling thread, so the listener is called on it too.
     */
    public void F(String name, b_2 listener, int strategy) {
        if (listener != null) {
            listener.a();
        }
        try {
            if (strategy == STRATEGY_NONE) {
                j.a.j.a.d_2.setSkin(null, null);
                e_2.b().setSkinName("");
            } else if (strategy == STRATEGY_ASSETS) {
                loadAssetSkin(name);
                e_2.b().setSkinName(name);
            } else {
                throw new IOException("unknown skin strategy " + strategy);
            }
        } catch (IOException | RuntimeException e) {
            if (listener != null) {
                listener.c(e.getMessage());
            }
            return;
        }
        notifyObservers(null);
        if (listener != null) {
            listener.b();
        }
    }

    private void loadAssetSkin(String name) throws IOException {
        File dir = new File(application.getFilesDir(), SKIN_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        try (InputStream in = application.getAssets().open(SKIN_DIR + "/" + name);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        }
        PackageManager pm = application.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
        if (info == null || info.applicationInfo == null) {
            throw new IOException("not a skin package: " + name);
        }
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        Resources resources;
        try {
            resources = pm.getResourcesForApplication(info.applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("cannot open skin package " + name, e);
        }
        j.a.j.a.d_2.setSkin(resources, info.packageName);
    }

    /**
     * An activity's views are repainted before the activity's own callback runs.
     */
    @Override
    protected void beforeNotify(j.a.n.b_2 observer) {
        if (observer instanceof Activity) {
            Window window = ((Activity) observer).getWindow();
            if (window != null) {
                applySkin(window.peekDecorView());
            }
        }
    }

    private static void applySkin(View view) {
        if (view instanceof z) {
            ((z) view).g();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i));
            }
        }
    }
}
