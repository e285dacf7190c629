:<<"::END_OF_WINDOWS_PART"
@echo off
rem Makes a JRE read the application's policy dttv.policy, which holds the DTTV grants and names the
rem keystore and password beside it: adds a policy.url.N line for it to the JRE's java.security.
rem Argument: the JRE's lib\security folder. Exit value -1 when the JRE was changed, 0 when nothing
rem was needed, 1 on failure. cmd.exe runs the part up to END_OF_WINDOWS_PART, sh the part after it;
rem sh exits with 0 for a change too, as no sh exit status can be -1.
setlocal EnableDelayedExpansion
set "SEC=%~1"
rem Java 9 and later keep java.security in conf\security.
if not exist "%SEC%\java.security" set "SEC=%SEC%\..\..\conf\security"
set "JS=%SEC%\java.security"
if not exist "%JS%" (
  echo !JS! not found
  exit /b 1
)
set "URL=%~dp0dttv.policy"
set "URL=file:/!URL:\=/!"
set "URL=!URL: =%%20!"
findstr /e /l /c:"=!URL!" "%JS%" >nul && (
  echo !JS! already reads !URL!
  exit /b 0
)
set N=
for /l %%n in (1,1,99) do if not defined N findstr /b /l /c:"policy.url.%%n=" "%JS%" >nul || set N=%%n
>>"%JS%" echo policy.url.!N!=!URL!|| exit /b 1
echo Added policy.url.!N!=!URL! to !JS!
exit /b -1
::END_OF_WINDOWS_PART
# Elsewhere this file has no #! line, so it runs through sh, with Configurator's command line split
# at blanks by Java, its quotes and ">adddttvjavasecurity.log" included: read them as cmd.exe does.
SEC=
for WORD in "$@"; do
  case "$WORD" in
    \>*) exec >"${WORD#>}" ;;
    *) SEC="${SEC:+$SEC }$WORD" ;;
  esac
done
SEC="${SEC#\"}"
SEC="${SEC%\"}"
[ -f "$SEC/java.security" ] || SEC="$SEC/../../conf/security"
JS="$SEC/java.security"
[ -f "$JS" ] || { echo "$JS not found"; exit 1; }
URL="file:$(cd "$(dirname "$0")" && pwd | sed 's/ /%20/g')/dttv.policy"
if sed -n 's/^policy\.url\.[0-9]*=//p' "$JS" | grep -qxF "$URL"; then
  echo "$JS already reads $URL"
  exit 0
fi
N=1
while grep -q "^policy\.url\.$N=" "$JS"; do N=$((N + 1)); done
echo "policy.url.$N=$URL" >>"$JS" || exit 1
echo "Added policy.url.$N=$URL to $JS"
