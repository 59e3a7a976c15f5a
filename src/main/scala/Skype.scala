/*
 * Drives Skype through its AppleScript send command interface, using a javax.script engine. Each
 * operation wraps a text command in a tell block, evaluates it with one shared engine and context,
 * and returns the reply as a string. Chat, ChatMessage and User each keep only an id and build GET
 * commands of the form kind, id, property from it. Recent chats and recent chat messages are split
 * out of space-separated replies into these wrappers.
 */
import javax.script.ScriptEngine

object Skype {
  import javax.script.{ ScriptEngineManager, ScriptContext}

  val manager = new ScriptEngineManager()
  /**
   * If no engine by this name is registered, getEngineByName yields null and initializing this
   * object fails on the next line.
   */
  val engine: ScriptEngine = manager.getEngineByName("AppleScript")
  val context: ScriptContext = engine.getContext()
  val bindings = context.getBindings(ScriptContext.ENGINE_SCOPE)

  /**
   * Every command runs on this single engine and context, and the reply object comes back as its
   * string form.
   */
  def eval(script: String) = { engine.eval(script, context).toString() }

  def createScript(command: String) = {
    // Escape the command so it stays inside the AppleScript string literal
    val escaped = if (command == null) null else command.replace("\\", "\\\\").replace("\"", "\\\"")
    "tell application \"Skype\"\nsend command \"" + escaped + "\" script name \"script\"\nend tell"
  }

  def sendMessage(toUserName: String, message: String) = {
    // The message follows the user name after one space, and createScript escapes the whole
    // command at once.
    eval(createScript("MESSAGE " + toUserName + " " + message))
  }

  def sendChatMessage(toChatId: String, message: String) = {
    eval(createScript("CHATMESSAGE " + toChatId + " " + message))
  }

  def searchRecentChats() = {
    // A reply such as "CHATS #a, #b" becomes ["CHATS", "#a,#b"]. With no chats only the keyword
    // remains, and no chat is listed.
    val response = eval(createScript("SEARCH RECENTCHATS")).replace(", ", ",").split(" ")
    // lift(1) gives None when the reply has no second token, so an empty reply yields an empty
    // list instead of an index error.
    val ids = response.lift(1).toList.flatMap(_.split(","))
    val chats = ids.map(Chat)
    chats
  }

  case class Chat(id: String) {

    /**
     * Each call runs a new script. The lazy vals below fetch once and then keep that reply for
     * this object's lifetime, while the def getters ask Skype again on every call.
     */
    private def get(property: String) = eval(createScript("GET CHAT " + id + " " + property))

    lazy val name = get("NAME")
    lazy val timestamp = get("TIMESTAMP")
    def getAdder = get("ADDER")
    lazy val friendlyName = get("FRIENDLYNAME")
    def getStatus = get("STATUS")
    def getPosters = get("POSTERS")
    def getMembers = get("MEMBERS")
    def getTopic = get("TOPIC")
    def getChatMessages = get("CHATMESSAGES")
    def getActiveMembers = get("ACTIVEMEMBERS")

    def getRecentChatMessages = {
      // A reply "CHAT #x RECENTCHATMESSAGES 1, 2" becomes ["CHAT", "#x", "RECENTCHATMESSAGES",
      // "1,2"]. The ids are read from index 3; with none, no message is listed.
      val response = get("RECENTCHATMESSAGES").replace(", ", ",").split(" ")
      val ids = response.lift(3).toList.flatMap(_.split(","))
      val chatMessages = ids.map(ChatMessage)
      chatMessages
    }

    def getBookmarked = get("BOOKMARKED")
    def getActivityTimestamp = get("ACTIVITY_TIMESTAMP")
  }

  case class ChatMessage(id: String) {
    /**
     * This uses the same caching rule as in Chat: lazy vals fetch once, and defs query again on
     * each call.
     */
    private def get(property: String) = eval(createScript("GET CHATMESSAGE " + id + " " + property))

    lazy val body = get("BODY")
    lazy val getTimestamp = get("TIMESTAMP")
    lazy val chatName = get("CHATNAME")
    lazy val partnerHandle = get("PARTNER_HANDLE")
    lazy val partnerDispname = get("PARTNER_DISPNAME")
    def getType = get("TYPE")
    def getStatus = get("STATUS")
    def getUsers = get("USERS")
    def getIsEditable = get("IS_EDITABLE")
    lazy val fromHandle = get("FROM_HANDLE")
    lazy val fromDispname = get("FROM_DISPNAME")
    def getEditedBy = get("EDITED_BY")
    def getEditedTimestamp = get("EDITED_TIMESTAMP")
  }

  case class ChatId(id: String)

  case class User(id: String) {
    /**
     * Each profile field is fetched on first use and then cached, while the mood text is read
     * fresh on every call.
     */
    private def get(property: String) = eval(createScript("GET USER " + id + " " + property))

    lazy val handle = get("HANDLE")
    lazy val fullname = get("FULLNAME")
    lazy val birthday = get("BIRTHDAY")
    lazy val sex = get("SEX")
    lazy val language = get("LANGUAGE")
    lazy val country = get("COUNTRY")
    lazy val province = get("PROVINCE")
    lazy val city = get("CITY")
    def getMoodText = get("MOOD_TEXT")
  }
}
