/*
 * Smack packet extension that carries one game model string. It is serialized as an empty GameCard
 * element, GameCard also serves as its namespace, and the model becomes an optional GameModel
 * attribute.
 */
package com.dorrotro.android.utils;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

public class GameCardExtension  implements ExtensionElement {
	public static String ELEMENTNAME = "GameCard";
	public static String GAME_MODEL = "GameModel";
	private String gameModel;
	
	public GameCardExtension(String gameModel)
	{
		this.gameModel=gameModel;
	}
	public String getElementName() {
		return ELEMENTNAME;
	}

	public String getNamespace() {
		return ELEMENTNAME;
	}
	
	public void setGameModel(String gameModel) {
		this.gameModel = gameModel;
	}
	
	public String getGameModel() {
		return gameModel;
	}
	
	
	public XmlStringBuilder toXML() {
		XmlStringBuilder xml = new XmlStringBuilder(this);
		// optAttribute writes nothing when gameModel is null, which leaves a bare element.
		xml.optAttribute(GAME_MODEL, gameModel);
		xml.closeEmptyElement();

		return xml;
	}
	
	

}
