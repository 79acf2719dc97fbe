/*
 * Pairs an activity with its new Configuration, both fixed at construction; the activity goes up
 * to CommandRequest and the configuration is kept here for reading.
 */
package command;

import android.app.Activity;
import android.content.res.Configuration;

import task.CommandRequest;

/**
 * An activity's configuration change, handed to NoopTask.
 */
public class ConfigurationRequest extends CommandRequest {
    private final Configuration configuration;

    public ConfigurationRequest(Activity activity, Configuration configuration) {
        super(activity);
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
