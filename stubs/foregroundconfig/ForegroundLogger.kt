// The foreground framework's logger, which the app holds as app.core.Logger2.
package foregroundconfig

typealias ForegroundLogger = app.core.Logger2
