/*
 * Stand-in for the JavaScript runtime library that pages built with this plug-in load.
 * The real library is not part of this plug-in and no package serves it. "Create include files"
 * copies this file into a project as .dradabex.js, and the include block the plug-in inserts into
 * an HTML page loads it before the project's own script. The block calls nothing in it, so this
 * stand-in only gives the pages a loadable script and an empty namespace.
 */
var Dradabex = Dradabex || {};
Dradabex.stub = true;
