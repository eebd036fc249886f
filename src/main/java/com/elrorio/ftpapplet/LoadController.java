package com.elrorio.ftpapplet;

/**
 * Loads the saved sites of the program (BackgroundLoadTask runs it off the event thread);
 * a site file that cannot be read is reported.
 */
class LoadController {

    final AppContext context;

    LoadController(AppContext context) {
        this.context = context;
    }

    static void loadSites(LoadController controller) {
        try {
            controller.context.loadDefaultSites(false);
        } catch (Exception e) {
            controller.context.showErrorLater(e.toString());
        }
    }
}
