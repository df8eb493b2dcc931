<?php

//******************************************************************************
// KDBC settings of the project %PROJECTNAME%
// Pages of the project include this file; it is written from a template.
//******************************************************************************


//---Base Settings---
$_DRADABEX['OS_ENCODE']    = "%OS_ENCODE_VALUE%";
$_DRADABEX['TIME_ZONE']    = "%TIME_ZONE_VALUE%";
$_DRADABEX['SRC_LANGUAGE'] = "%SRC_LANGUAGE_VALUE%";
$_DRADABEX['SRC_ENCODE']   = "%SRC_ENCODE_VALUE%";
$_DRADABEX['HTML_ENCODE']  = "%HTML_ENCODE_VALUE%";

//---Log Settings---
$_DRADABEX['LOG']['ENABLED']       = ("%ENABLED_VALUE%" == "true");
$_DRADABEX['LOG']['DIR_PATH']      = "%DIR_PATH_VALUE%";
$_DRADABEX['LOG']['NEW_LINE_CODE'] = "%NEW_LINE_CODE_VALUE%";
$_DRADABEX['LOG']['CLEAR']         = ("%CLEAR_VALUE%" == "true");

//---DataBase Settings---
$_DRADABEX['KDBC']['%PROJECTNAME%']['DB_TYPE']   = "%DB_TYPE_VALUE%";
$_DRADABEX['KDBC']['%PROJECTNAME%']['DB_ENCODE'] = "%DB_ENCODE_VALUE%";
$_DRADABEX['KDBC']['%PROJECTNAME%']['DB_SERVER'] = "%DB_SERVER_VALUE%";
$_DRADABEX['KDBC']['%PROJECTNAME%']['DB_NAME']   = "%DB_NAME_VALUE%";
$_DRADABEX['KDBC']['%PROJECTNAME%']['DB_UID']    = "%DB_UID_VALUE%";
$_DRADABEX['KDBC']['%PROJECTNAME%']['DB_PASS']   = "%DB_PASS_VALUE%";

?>
