/*
 * Declares a fluent builder contract: each setter takes one name, flag or text value and returns a
 * ConfigBuilder so calls can be chained. The interface holds no state and no build step, so
 * storage and validation are left to implementations.
 */
package app.config;

public interface ConfigBuilder
{
    ConfigBuilder withName(String name);

    ConfigBuilder withEnabled(boolean enabled);

    ConfigBuilder withLabel(String label);

    ConfigBuilder withVisible(boolean visible);

    ConfigBuilder withHint(String hint);

    ConfigBuilder withCancelable(boolean cancelable);

    ConfigBuilder withSubtitle(String subtitle);

    ConfigBuilder withContent(String content);

    ConfigBuilder withButtonText(String text);

    ConfigBuilder withAutoDismiss(boolean autoDismiss);

    ConfigBuilder withCancelOnTouch(boolean cancelOnTouch);

    ConfigBuilder withTag(String tag);

    ConfigBuilder withFullScreen(boolean fullScreen);

    ConfigBuilder withProgress(boolean showProgress);

    ConfigBuilder withFooter(String footer);

    ConfigBuilder withAnimated(boolean animated);
}
