<?php
/*
 * Stand-in for the PHP runtime library that pages built with this plug-in load.
 * The real library is not part of this plug-in and no package serves it. "Create include files"
 * copies this file into a project as .dradabex.php; the include block the plug-in inserts into a
 * PHP script includes it, then the project's settings file .<project>.php, which fills $_DRADABEX.
 * The block calls nothing in it. This stand-in only opens the database of a profile that the
 * KDBC property page wrote into the settings file.
 */

// Opens a PDO connection for $_DRADABEX['KDBC'][$profile] (DB_TYPE is the PDO driver name).
function dradabex_kdbc_connect($profile)
{
	global $_DRADABEX;
	$kdbc = $_DRADABEX['KDBC'][$profile];
	$dsn = $kdbc['DB_TYPE'] . ':host=' . $kdbc['DB_SERVER'] . ';dbname=' . $kdbc['DB_NAME'];
	return new PDO($dsn, $kdbc['DB_UID'], $kdbc['DB_PASS']);
}

?>
