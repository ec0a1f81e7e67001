/*
 * Starts the application in one of two modes chosen by whether any arguments were given. With
 * none, it loads configuration, sets the locale and Swing look and feel, shows a dialog if a newer
 * version exists, then starts the main GUI presenter. Configuration is tried first from config.xml
 * in the directory holding the running jar, then from the classpath resource; if both fail, the
 * configuration already held by ConfigurationFactory is used. With arguments, the command-line
 * experiment runs and its result becomes the process exit status.
 */
package main;

import configuration.ConfigurationFactory;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.experiment.main.ExperimentMainClass;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import versioncheck.VersionChecker;

/**
 * Hlavní třída programu, nachází se zde bod startu.
 */
public class ProcessCycleTestEditorMainClass {

    private static final Logger LOG = LogManager.getLogger();


    /**
     * Hlavní metoda aplikace
     *
     * @param args parametry programu
     */
    public static void main(String[] args) {
        if (args.length == 0) { //Spuštení GUI verze
            boolean configIsLoaded = false;

            try {
                // Resolves the code source location, which is the jar or class folder, to a file
                // path; its parent directory is where config.xml is looked for.
                File file = new File(ProcessCycleTestEditorMainClass.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath());
                FileInputStream fileInputStream = new FileInputStream(file.getParent() + "/config.xml");
                ConfigurationFactory.loadConfigurationFromFile(fileInputStream);
                configIsLoaded = true;
            } catch (Throwable t) {
                LOG.error("Problem with loading config file next to jar File.");
                LOG.catching(t);
            }

            if (!configIsLoaded) {
                try {
                    ConfigurationFactory.loadConfigurationFromFile(ProcessCycleTestEditorMainClass.class.getClassLoader().getResourceAsStream("config.xml"));
                    configIsLoaded = true;
                } catch (Throwable t) {
                    LOG.error("Config file is not loaded from folder of jar file and also config file is not in resources of jar, running application with default unchangeable configuration.");
                }
            }

            if (!configIsLoaded) {
                LOG.info("Running application with default properties, which are unchangeable.");
            }

            // Runs after both loading attempts, so the language comes from a loaded config when
            // one succeeded; captions must be loaded before the version dialog reads one.
            LocaleFactory.setLanguage(ConfigurationFactory.getLanguage());
            LocaleFactory.loadCaptions();

            try {
                UIManager.setLookAndFeel(ConfigurationFactory.getLookAndFell());
            } catch (UnsupportedLookAndFeelException | ClassNotFoundException | IllegalAccessException |
                    InstantiationException e) {
                // A look-and-feel failure is only printed; startup continues with the default look
                // and feel.
                e.printStackTrace();
            }


            VersionChecker versionChecker = new VersionChecker();
            if (versionChecker.isNewerVersion()) {
                JOptionPane.showMessageDialog(null, LocaleFactory.getCaption("new_version_available"));
            }

            MainGuiPresenter p = new MainGuiPresenter();
            p.start();

        } else {
            // For example, an unknown option makes experimentMain return 181, and the JVM exits
            // with that status.
            System.exit(ExperimentMainClass.experimentMain(args));
        }
    }
}
