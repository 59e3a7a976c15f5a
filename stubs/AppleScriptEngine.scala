// Stand-in for the AppleScript engine that macOS registers with javax.script, and its factory. It
// runs only the tell-block that Skype.createScript builds and hands its command to SkypeClient.
import java.io.Reader
import javax.script._

class AppleScriptEngine extends AbstractScriptEngine with ScriptEngineFactory {
  private val tell =
    "(?s)tell application \"Skype\"\nsend command \"((?:[^\"\\\\]|\\\\.)*)\" script name \"script\"\nend tell".r

  def eval(script: String, context: ScriptContext): AnyRef = script match {
    case tell(command) => SkypeClient.command(command.replaceAll("\\\\(.)", "$1"))
    case _ => throw new ScriptException("Not a Skype command: " + script)
  }

  def eval(reader: Reader, context: ScriptContext) = throw new ScriptException("Only script strings run")
  def createBindings = new SimpleBindings
  def getFactory = this

  def getEngineName = "AppleScript"
  def getEngineVersion = "0"
  def getExtensions = java.util.List.of[String]()
  def getMimeTypes = java.util.List.of[String]()
  def getNames = java.util.List.of("AppleScript")
  def getLanguageName = "AppleScript"
  def getLanguageVersion = "0"
  def getParameter(key: String): AnyRef = null
  def getMethodCallSyntax(obj: String, method: String, args: String*): String = null
  def getOutputStatement(toDisplay: String): String = null
  def getProgram(statements: String*): String = null
  def getScriptEngine = new AppleScriptEngine
}
