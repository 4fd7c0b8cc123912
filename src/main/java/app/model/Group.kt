package app.model

/** One list of apps of the app lists: type 1 the apps picked, type 2 the others. */
class Group(val type: Int, val items: MutableList<AppInfoItem>)
