/*
 * Keeps the known users and the one logged in, storing their names one per line in
 * UserController.txt under Constants.USER_DIRECTORY. At construction each name is loaded as a User
 * from name.owl; login checks name and password hash, tryAddUser creates and saves a new profile,
 * and logoutUser saves the current profile and the name list.
 */
package hermes;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

public class UserController {
	private ArrayList<User> existingUsers;
	private User currentlyLoggedIn;
	private final File FILE =  new File(Constants.USER_DIRECTORY,"UserController.txt");
	private static UserController m_instance;
	
	/**
	 * If the file does not exist, existingUsers stays null, which login and tryAddUser check for.
	 */
	public UserController() {
		try {
			ArrayList<User> t_existingUsers = new ArrayList<User>();
			if(FILE.exists()){
				BufferedReader in = new BufferedReader(new FileReader(FILE));
				String line = in.readLine();
				while(line !=null){
					File file = new File(Constants.USER_DIRECTORY, line + ".owl");
					// A profile that cannot be read costs only its own user
					try {
						t_existingUsers.add(new User(file));
					} catch (Exception e) {
						e.printStackTrace();
					}
					line = in.readLine();
				}
				in.close();
				existingUsers = t_existingUsers;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void logoutUser(){
		writeToFile();
		currentlyLoggedIn = null;
	}
	
	/**
	 * The instance is created on the first call, which reads every stored profile.
	 */
	public static UserController getInstance() {
		if (m_instance == null)
			m_instance = new UserController();
		assert m_instance != null;
		return m_instance;
	}
	
	public boolean login(String username, String password){
		boolean succesful = false;
		if(existingUsers != null){
			for(User u : existingUsers){
				// The loop does not stop at a match, so with duplicate names the last matching
				// user becomes current.
				if(u.getUserName().equals(username) && u.testPW(password)){
					succesful = true;
					currentlyLoggedIn = u;
				}
			}
		}
		return succesful;
	}
	
	/**
	 * Returns true when the name is already taken and nothing is added, false when a new user was
	 * created.
	 */
	public boolean tryAddUser(String username, String password){
		boolean exists = false;
		if(existingUsers != null ){
			for(User u : existingUsers){
				if(u.getUserName().equals(username)){
					exists = true;
				}
			}
			if(exists==false){
				addApprovedUser(username,password);
			}
			return exists;
		}else{
			addApprovedUser(username,password);
			return false;
		}
	}
	
	private void addApprovedUser(String userName, String password){
		// Saved at once, with the user list, so a user who never logs in can still be read at the
		// next start.
		User user = new User(userName, password);
		user.save();
		if(existingUsers != null){
			existingUsers.add(user);
		}
		else{
			existingUsers = new ArrayList<User>();
			existingUsers.add(user);
		}
		writeToFile();
	}
	
	/**
	 * The logged-in profile is saved first; the name file is then rewritten in full from
	 * existingUsers.
	 */
	private void writeToFile(){
		if(currentlyLoggedIn !=null){
			currentlyLoggedIn.save();
		}
		try{
			BufferedWriter out = new BufferedWriter(new FileWriter(FILE));
			for(User u : existingUsers){
				out.write(u.getUserName());
				out.newLine();
			}
			out.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public User getCurrentUser(){
		return currentlyLoggedIn;
	}
	
}
