/*
 * Builds every server path from one root: the constructor resolves the directory two levels above
 * the working directory and setServerPath derives the server, config, input, work, rip,
 * autoserv.cfg and job-data paths from it. Callers share the single lazily created instance from
 * getInstance, and setServerPath can re-point all paths at once.
 */
package web.src.java.com.onyxgfx.server;

import java.io.File;
import java.io.IOException;

import web.src.java.com.onyxgfx.util.Misc;

/**
 * Process-wide paths, all built with the platform separator from one root directory.
 */
public class ServerPath {
    private String onxDir;
    private String inputDir;
    private String serverDir;
    private String cfgDir;
    private String workDir;
    private String ripDir;
    private String autosrvPath;
    private String jobDataDir;
    private static ServerPath instance = null;

    /**
     * If the canonical path cannot be resolved, the stack trace is printed and every path field
     * stays null.
     */
    private ServerPath() {
        try {
            setServerPath(new File(".." + File.separator + "..").getCanonicalPath());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public static synchronized ServerPath getInstance() {
        if (instance == null) {
            instance = new ServerPath();
        }
        return instance;
    }

    /**
     * Order matters: serverDir must be set before the autoserv and CFG paths, which build on it,
     * and the job-data default also reads getServerDir. Example: root /opt/x gives
     * /opt/x/server/CFG and /opt/x/server/JobData.
     */
    public void setServerPath(String path) {
        this.onxDir = Misc.denormalizePath(path);
        setServerDir();
        setAutosrvPath();
        setInputDir();
        setCfgDir();
        setWorkDir();
        setRipDir();
        setJobDataDir(null);
    }

    public String getAutosrvPath() {
        return this.autosrvPath;
    }

    private void setAutosrvPath() {
        this.autosrvPath = this.serverDir + File.separator + "autoserv.cfg";
    }

    public String getServerDir() {
        return this.serverDir;
    }

    private void setServerDir() {
        this.serverDir = this.onxDir + File.separator + "server";
    }

    public String getInputDir() {
        return this.inputDir;
    }

    private void setInputDir() {
        this.inputDir = this.onxDir + File.separator + "input";
    }

    public String getCfgDir() {
        return this.cfgDir;
    }

    private void setCfgDir() {
        this.cfgDir = this.serverDir + File.separator + "CFG";
    }

    public String getWorkDir() {
        return this.workDir;
    }

    private void setWorkDir() {
        this.workDir = this.onxDir + File.separator + "Work";
    }

    public String getRipDir() {
        return this.ripDir;
    }

    private void setRipDir() {
        this.ripDir = this.onxDir + File.separator + "psrip";
    }

    public String getOnxDir() {
        return this.onxDir;
    }

    /**
     * Null selects the default server/JobData directory. Anything at that path that is not a
     * directory is deleted first, then mkdir creates only the last level; neither return value is
     * checked, so a failure leaves the path set but the directory absent.
     */
    public void setJobDataDir(String dirName) {
        if (dirName == null) {
            this.jobDataDir = getServerDir() + File.separator + "JobData";
        } else {
            this.jobDataDir = dirName;
        }
        File dataDir = new File(this.jobDataDir);
        if (!dataDir.isDirectory()) {
            dataDir.delete();
        }
        if (!dataDir.exists()) {
            dataDir.mkdir();
        }
    }

    public String getJobDataDir() {
        return this.jobDataDir;
    }
}
