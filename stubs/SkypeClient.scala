// Stand-in for the Skype client, in memory: answers the commands that Skype sends, as "me".
import scala.collection.mutable

/**
 * Keeps every chat, message and user only in an in-memory map reset by clear(), so posted messages
 * are recorded but, unlike Skype, never delivered and never leave SENDING.
 */
object SkypeClient {
  // One store of properties, keyed by (kind, id, property); kind is CHAT, CHATMESSAGE or USER.
  private val store = mutable.Map[(String, String, String), String]()
  private var recentChats = List[String]()
  private var lastId = 0

  def set(kind: String, id: String, properties: (String, String)*) = synchronized {
    for ((property, value) <- properties) store((kind, id, property)) = value
  }

  def clear() = synchronized { store.clear(); recentChats = Nil }

  def command(line: String): String = synchronized {
    line.split(" ", 3) match {
      case Array("MESSAGE", user, text) =>
        val chat = "#me/$" + user + ";1"
        if (!store.contains(("CHAT", chat, "NAME")))
          set("CHAT", chat, "NAME" -> chat, "MEMBERS" -> ("me " + user))
        "MESSAGE " + post(chat, text) + " STATUS SENDING"
      case Array("CHATMESSAGE", chat, text) if store.contains(("CHAT", chat, "NAME")) =>
        "CHATMESSAGE " + post(chat, text) + " STATUS SENDING"
      case Array("CHATMESSAGE", _, _) => "ERROR 105 Invalid chat name"
      case Array("SEARCH", "RECENTCHATS") => ("CHATS " + recentChats.mkString(", ")).trim
      case Array("GET", kind, rest) =>
        val Array(id, property) = rest.split(" ", 2)
        val value = if (property == "HANDLE") id else store.getOrElse((kind, id, property), "")
        kind + " " + rest + " " + value
      case _ => "ERROR 2 Unknown command"
    }
  }

  private def post(chat: String, text: String) = {
    lastId += 1
    val id = lastId.toString
    set("CHATMESSAGE", id, "BODY" -> text, "CHATNAME" -> chat, "FROM_HANDLE" -> "me")
    val ids = store.get(("CHAT", chat, "CHATMESSAGES")).fold(id)(_ + ", " + id)
    set("CHAT", chat, "CHATMESSAGES" -> ids, "RECENTCHATMESSAGES" -> ids, "POSTERS" -> "me")
    recentChats = chat :: recentChats.filterNot(_ == chat)
    id
  }
}
