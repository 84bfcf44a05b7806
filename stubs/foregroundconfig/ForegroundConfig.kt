// The foreground framework's config, which the app holds as app.core.Config2.
package foregroundconfig

typealias ForegroundConfig = app.core.Config2
